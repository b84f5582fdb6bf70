package za.co.weldedor.nerotech.machine.utility;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.machine.MachineAlarms;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * Shared client screen for the two Utility Suite machines (registered by
 * {@link UtilityContent#screens}); the factory used picks the body.
 *
 * <ul>
 *   <li><b>Charger</b> — energy column, work arrow, reach/rate lines.</li>
 *   <li><b>Panel</b> — the 5-row alarm board (lit/dim rows) plus a lit-alarm count.</li>
 * </ul>
 */
public class UtilityScreen extends ProcessingScreen<ProcessingMenu> {
	private static final int LINE_COLOR = 0xFFA9B8C6;

	/** Charger body anchors, in GUI pixels (relative to the shared panel origin). */
	private static final int LINE_X = 66;
	private static final int REACH_Y = 34;
	private static final int RATE_Y = 44;

	private final boolean charger;

	/** The annunciator board: five rows, each a lamp and a label. */
	private static final int ROW_X = 26;
	private static final int ROW_Y = 28;
	private static final int ROW_STEP = 8;
	/** Lamp colors: lit and dim. */
	private static final int LIT = 0xFFE0B33A;
	private static final int DIM = 0xFF3A4654;


	public UtilityScreen(ProcessingMenu menu, Inventory playerInventory, Component title, boolean charger) {
		super(menu, playerInventory, title);
		this.charger = charger;
	}

	/** Factory — registered in {@link UtilityContent#screens}. */
	public static UtilityScreen charger(ProcessingMenu menu, Inventory playerInventory, Component title) {
		return new UtilityScreen(menu, playerInventory, title, true);
	}

	public static UtilityScreen panel(ProcessingMenu menu, Inventory playerInventory, Component title) {
		return new UtilityScreen(menu, playerInventory, title, false);
	}

	private int extraA() {
		return menu.extraValue(UtilityMenus.X_UTILITY_A);
	}

	private int extraB() {
		return menu.extraValue(UtilityMenus.X_UTILITY_B);
	}

	// ── Charger: the base energy rules become pad rules ─────────────────────

	@Override
	protected long energyDeliveredPerTick() {
		// A value below zero means no rate, so a value from the menu that came through negative
		// shows as 0.
		return charger ? Math.max(0, extraB()) : -1L;
	}

	@Override
	protected boolean drawsEnergyTrough() {
		return charger;
	}

	@Override
	protected boolean drawsWorkArrow() {
		return charger;
	}

	// ── Body text ───────────────────────────────────────────────────────────

	@Override
	protected void extractMachine(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
		super.extractMachine(extractor, mouseX, mouseY);
		if (!charger) {
			extractAlarmRows(extractor);
			return;
		}
		int x = leftPos;
		int y = topPos;
		extractor.text(font,
			Component.translatable("gui.nerotech.induction_charger.reach", extraA()),
			x + LINE_X, y + REACH_Y, LINE_COLOR, false);
		extractor.text(font,
			Component.translatable("gui.nerotech.induction_charger.rate", extraB()),
			x + LINE_X, y + RATE_Y, LINE_COLOR, false);
	}

	/**
	 * The board: five lamps, top to bottom, label to the right. A lamp is lit while the panel
	 * watches at least one machine and the alarm mask carries that alarm.
	 */
	private void extractAlarmRows(GuiGraphicsExtractor extractor) {
		int x = leftPos + ROW_X;
		int y = topPos + ROW_Y;
		boolean touching = extraA() > 0;
		int mask = extraB();
		for (int i = 0; i < MachineAlarms.COUNT; i++) {
			// Bit i of the mask drives row i, so IDS must list the alarms in mask bit order and
			// hold at least five entries.
			boolean lit = touching && MachineAlarms.has(mask, 1 << i);
			int ry = y + i * ROW_STEP;
			// The lamp: a filled lit square, or a dim rim around a dark socket.
			extractor.fill(x, ry + 1, x + 6, ry + 7, lit ? LIT : DIM);
			// The dark fill goes inside the dim square and leaves a one-pixel rim.
			if (!lit) extractor.fill(x + 1, ry + 2, x + 5, ry + 6, 0xFF0B1119);
			extractor.text(font,
				Component.translatable("gui.nerotech.annunciator_panel.alarm." + MachineAlarms.IDS[i]),
				x + 10, ry, lit ? LIT : LINE_COLOR, false);
		}
	}

	@Override
	protected List<Component> tooltip(int mx, int my) {
		List<Component> lines = super.tooltip(mx, my);
		if (charger || !lines.isEmpty()) return lines;
		// Compared with the raw mx and my, the same base offsets as the drawing code minus leftPos
		// and topPos, so this only lines up if the tooltip receives coordinates relative to the
		// panel.
		if (mx >= ROW_X && mx < ROW_X + 90 && my >= ROW_Y && my < ROW_Y + ROW_STEP * MachineAlarms.COUNT) {
			// Inside the box, (my - ROW_Y) / ROW_STEP is always 0..4, so the IDS index stays in
			// bounds.
			int i = (my - ROW_Y) / ROW_STEP;
			lines.add(Component.translatable(
				"gui.nerotech.annunciator_panel.alarm." + MachineAlarms.IDS[i] + ".tooltip"));
		}
		return lines;
	}

	@Override
	protected Component statusLine() {
		if (charger) {
			int code = menu.detail();
			// Shows the setting-based idle reason whenever the charger is not running and the
			// detail code names one.
			if (menu.status() != MachineStatus.RUNNING
				&& (code == InductionChargerBlockEntity.CODE_PLAYERS_OFF
				|| code == InductionChargerBlockEntity.CODE_NO_ITEM_CHARGERS)) {
				return Component.translatable("nerotech.machine.status_line",
					Component.translatable("nerotech.machine.readout."
						+ readout().name().toLowerCase(Locale.ROOT)),
					Component.translatable(code == InductionChargerBlockEntity.CODE_PLAYERS_OFF
						? InductionChargerBlockEntity.DETAIL_PLAYERS_OFF
						: InductionChargerBlockEntity.DETAIL_NO_ITEM_CHARGERS));
			}
			return super.statusLine();
		}
		if (extraA() <= 0) return Component.translatable("gui.nerotech.annunciator_panel.none");
		// The ALL mask keeps the five shown alarms, so higher bits do not change the count.
		int lit = Integer.bitCount(extraB() & AnnunciatorMath.ALL);
		return lit == 0
			? Component.translatable("gui.nerotech.annunciator_panel.clear")
			: Component.translatable("gui.nerotech.annunciator_panel.count", lit);
	}
}
