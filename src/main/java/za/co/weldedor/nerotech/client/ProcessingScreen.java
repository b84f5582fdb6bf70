package za.co.weldedor.nerotech.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.machine.Readout;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * Screen shared by the data-driven processing machines, laid out by the menu's {@link ProcessingLayout}:
 * the status line, the energy and heat gauges, the tank gauges, the work arrow and the catalyst ghost.
 */
public class ProcessingScreen<T extends ProcessingMenu> extends MachineScreen<T> {

	private static final int EDGE = 0xFF05080D;
	private static final int TROUGH = 0xFF0B1119;
	private static final int ENERGY = 0xFFE0B33A;
	private static final int WORK = 0xFF55C2F0;
	private static final int HEAT = 0xFFE0543A;
	private static final int SUBTLE = 0xFF8DA0B4;
	private static final int GHOST_VEIL = 0xAA8B8B8B;

	/** Status line colour, indexed by the readout's ordinal. */
	private static final int[] READOUT_COLORS = {
			0xFF4DD0E1,
			0xFF55C2F0,  // same as the work bar
			0xFFE0B33A,  // same as the energy gauge
			0xFFE0543A   // same as the heat gauge
	};

	/** Gas tank colours, indexed by gas. */
	private static final int[] GAS_COLORS = {
			0xFFCEFFFF,
			0xFF4DD0E1,
			0xFFB8D8FF,
			0xFFF0E6A0,
			0xFF9CCC65,
			0xFF90A4FF,
			0xFFB0B0B0
	};

	private static final int WATER = 0xFF3A7FE0;
	private static final int LAVA = 0xFFE0782A;
	private static final int FLUID_DEFAULT = 0xFF4DB6AC;

	protected final ProcessingLayout layout;

	public ProcessingScreen(T menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, menu.layout().width(), menu.layout().height());
		this.layout = menu.layout();
	}

	/** Factory for screen registration; takes {@code T} from the menu handed in. */
	public static <M extends ProcessingMenu> ProcessingScreen<M> create(
			M menu, Inventory playerInventory, Component title) {
		return new ProcessingScreen<>(menu, playerInventory, title);
	}

	// The gauges and the work bar are drawn at the layout's positions below, so the base draws neither.
	@Override
	protected boolean drawsDefaultGauges() { return false; }

	@Override
	protected boolean drawsDefaultWorkBar() { return false; }

	@Override
	protected int presetX() { return layout.presetX(); }

	@Override
	protected int presetY() { return layout.presetY(); }

	@Override
	protected int headerDividerY() { return 26; }

	/** Energy drawn per tick while working, none otherwise. */
	@Override
	protected long energyUsedPerTick() {
		return menu.working() ? Math.max(0, menu.energyRate()) : 0L;
	}

	@Override
	protected @Nullable Integer heatSupplied() {
		return menu.heatAvailable();
	}

	@Override
	protected @Nullable Component stallCause() {
		MachineStatus status = menu.status();
		if (status == MachineStatus.RUNNING) {
			return null;
		}
		// An idle machine with no recorded detail is resting, not stalled.
		if (status == MachineStatus.IDLE && menu.detail() < 0) {
			return null;
		}
		return statusLine();
	}

	@Override
	public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		super.extractContents(extractor, mouseX, mouseY, partialTick);
		extractMachine(extractor, mouseX, mouseY);
	}

	@Override
	protected List<Component> gaugeTooltip(int mx, int my) {
		return tooltip(mx, my);
	}

	protected void extractMachine(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
		int x = leftPos;
		int y = topPos;

		// The status line, in the readout's colour.
		extractor.text(font, statusLine(), x + 8, y + 16, READOUT_COLORS[readout().ordinal()], false);

		ProcessingLayout.Gauge e = layout.energy();
		if (drawsEnergyTrough()) {
			gauge(extractor, x + e.x(), y + e.y(), e.w(), e.h(), menu.energyFraction(), ENERGY);
		}

		ProcessingLayout.Gauge h = layout.heat();
		gauge(extractor, x + h.x(), y + h.y(), h.w(), h.h(), menu.heatFraction(), HEAT);

		// Tanks in slot order; a tank the layout left out has no gauge.
		for (int tank = 0; tank < 4; tank++) {
			ProcessingLayout.Gauge g = layout.tank(tank);
			long capacity = menu.tankCapacity(tank);
			if (g == null || capacity <= 0) {
				continue;
			}
			sampleTank(tank, menu.tankAmount(tank));
			// The fraction is taken against a capacity already checked above zero, so a tank with
			// no capacity never divides by zero; an amount above capacity gives a fraction over 1,
			// left to the gauge.
			float fraction = (float) menu.tankAmount(tank) / capacity;
			gauge(extractor, x + g.x(), y + g.y(), g.w(), g.h(), fraction, tankColor(tank, menu.tankMedium(tank)));
		}

		ProcessingLayout.Gauge a = layout.arrow();
		int ax = x + a.x();
		int ay = y + a.y();
		if (drawsWorkArrow()) {
			extractor.fill(ax - 1, ay + a.h() / 2 - 3, ax + a.w() + 1, ay + a.h() / 2 + 4, EDGE);
			extractor.fill(ax, ay + a.h() / 2 - 2, ax + a.w(), ay + a.h() / 2 + 3, TROUGH);
			// The work fraction is clamped to 0..1 before scaling, so a bar 24 wide at fraction
			// 0.5 fills 12 pixels and never overruns the arrow.
			int fw = Math.round(a.w() * Math.max(0.0f, Math.min(1.0f, menu.workFraction())));
			if (menu.working() && fw > 0) {
				extractor.fill(ax, ay + a.h() / 2 - 2, ax + fw, ay + a.h() / 2 + 3, WORK);
			}
			// The arrow head is four one-pixel columns narrowing by one row on each side per step;
			// a column lights once the fill reaches it, so with width 24 the columns at 20 to 23
			// light as fw passes 20, 21, 22 and 23.
			for (int i = 0; i < 4; i++) {
				extractor.fill(ax + a.w() - 4 + i, ay + a.h() / 2 - 4 + i,
						ax + a.w() - 3 + i, ay + a.h() / 2 + 5 - i,
						fw >= a.w() - 4 + i ? WORK : SUBTLE);
			}
		}

		// The catalyst ghost: an empty catalyst slot shows, veiled, the item it wants.
		ProcessingSpec spec = layout.spec();
		if (spec.catalyst() && layout.catalyst() != null) {
			// The catalyst slot index comes from the spec, so it must be a valid index into the
			// menu's slots whenever the spec reports a catalyst.
			Slot slot = menu.slots.get(spec.catalystSlot());
			ItemStack icon = layout.catalystIcon();
			if (!slot.hasItem() && !icon.isEmpty()) {
				int[] at = layout.catalyst();
				extractor.item(icon, x + at[0], y + at[1]);
				extractor.fill(x + at[0], y + at[1], x + at[0] + 16, y + at[1] + 16, GHOST_VEIL);
			}
		}
	}

	/** Whether the energy gauge is drawn. */
	protected boolean drawsEnergyTrough() {
		return true;
	}

	/** Whether the work arrow is drawn. */
	protected boolean drawsWorkArrow() {
		return true;
	}

	/** Which readout the status line shows, from the machine status and its heat. */
	protected Readout readout() {
		// Heat fraction as a bucket from 0 to 5.
		int heatBucket = Math.min(5, (int) (menu.heatFraction() * 6.0f));
		return Readout.of(menu.status(), heatBucket);
	}

	/**
	 * The readout word, followed by the detail that explains it when the machine has one to show.
	 */
	protected Component statusLine() {
		Component state = Component.translatable("nerotech.machine.readout."
				+ readout().name().toLowerCase(Locale.ROOT));
		int detail = menu.detail();
		// A detail outside the key table, including the negative "none" value, shows the bare
		// readout word.
		if (detail < 0 || detail >= ProcessingMachineBlockEntity.DETAIL_KEYS.length) {
			return state;
		}
		// While running, only the preheating and unpowered-growth details are still shown beside the state.
		if (menu.status() == MachineStatus.RUNNING
				&& detail != ProcessingMachineBlockEntity.DETAIL_PREHEATING
				&& detail != ProcessingMachineBlockEntity.DETAIL_GROWING_UNPOWERED) {
			return state;
		}
		Component reason = Component.translatable(
				ProcessingMachineBlockEntity.DETAIL_KEYS[detail], menu.detailParam());
		return Component.translatable("nerotech.machine.status_line", state, reason);
	}

	/** Colours a tank's gauge: fluids by the fluid, gases by gas. */
	protected int tankColor(int tank, int medium) {
		// Tanks 0 and 1 hold fluids and tanks 2 and 3 hold gases, matching the order of the tank
		// roles below; a gas index outside the colour table falls back to the subtle colour.
		if (tank >= ProcessingMachineBlockEntity.TANK_GAS_IN) {
			// Gas tanks: a colour per gas.
			return medium >= 0 && medium < GAS_COLORS.length ? GAS_COLORS[medium] : SUBTLE;
		}
		Fluid fluid = medium < 0 ? Fluids.EMPTY : BuiltInRegistries.FLUID.byId(medium);
		if (fluid == Fluids.WATER) {
			return WATER;
		}
		if (fluid == Fluids.LAVA) {
			return LAVA;
		}
		// A negative medium means an empty tank; any other fluid besides water and lava gets the
		// default fluid colour.
		return medium < 0 ? SUBTLE : FLUID_DEFAULT;
	}

	private static final String[] TANK_ROLES = {"fluid_in", "fluid_out", "gas_in", "gas_out"};

	/** A tank's medium by name: fluids by their block key, gases by their own key. */
	protected Component mediumName(int tank, int medium) {
		if (medium < 0) {
			return Component.translatable("nerotech.gui.tank.empty");
		}
		Identifier id;
		String prefix;
		if (tank >= ProcessingMachineBlockEntity.TANK_GAS_IN) {
			if (medium >= NeroTechGases.ALL.size()) {
				return Component.translatable("nerotech.gui.tank.empty");
			}
			id = NeroTechGases.ALL.get(medium);
			prefix = "gas.";
		} else {
			Fluid fluid = BuiltInRegistries.FLUID.byId(medium);
			if (fluid == null) {
				return Component.translatable("nerotech.gui.tank.empty");
			}
			id = BuiltInRegistries.FLUID.getKey(fluid);
			prefix = "block.";
		}
		// The key is built from the identifier, for example a fluid with namespace "minecraft" and
		// path "water" gives "block.minecraft.water".
		return Component.translatable(prefix + id.getNamespace() + "." + id.getPath());
	}

	private static boolean inside(int mx, int my, int x, int y, int w, int h) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	/**
	 * Tooltip for the hovered part of the layout: status line, gauges, tanks, work arrow, or an empty
	 * machine slot.
	 */
	protected List<Component> tooltip(int mx, int my) {
		List<Component> lines = new ArrayList<>();
		Component status = statusLine();
		// This hit box is in panel-relative coordinates, matching the status line drawn at (8,
		// 16), and is at least 40 wide so a short status is still easy to hover.
		if (inside(mx, my, 8, 15, Math.max(40, font.width(status)), 10)) {
			GaugeTooltips.status(
					lines, status, menu.status());
			return lines;
		}
		ProcessingLayout.Gauge e = layout.energy();
		if (drawsEnergyTrough() && over(mx, my, e.x(), e.y(), e.w(), e.h())) {
			energyTooltip(lines);
			return lines;
		}
		ProcessingLayout.Gauge h = layout.heat();
		if (over(mx, my, h.x(), h.y(), h.w(), h.h())) {
			heatTooltip(lines);
			return lines;
		}
		// Tanks are tested in the same order and with the same skip rules as they are drawn, so a
		// tooltip only appears over a gauge that is shown.
		for (int tank = 0; tank < 4; tank++) {
			ProcessingLayout.Gauge g = layout.tank(tank);
			long capacity = menu.tankCapacity(tank);
			if (g == null || capacity <= 0 || !over(mx, my, g.x(), g.y(), g.w(), g.h())) {
				continue;
			}
			int medium = menu.tankMedium(tank);
			GaugeTooltips.tank(lines,
					Component.translatable("nerotech.gui.tank." + TANK_ROLES[tank]),
					medium < 0 ? null : mediumName(tank, medium),
					menu.tankAmount(tank), capacity, tank >= ProcessingMachineBlockEntity.TANK_GAS_IN,
					tank == ProcessingMachineBlockEntity.TANK_FLUID_OUT || tank == ProcessingMachineBlockEntity.TANK_GAS_OUT,
					tankWindow(tank).perTick());
			return lines;
		}
		ProcessingLayout.Gauge a = layout.arrow();
		if (drawsWorkArrow() && inside(mx, my, a.x(), a.y(), a.w(), a.h())) {
			progressTooltip(lines);
			return lines;
		}
		Slot hovered = this.hoveredSlot;
		ProcessingSpec spec = layout.spec();
		// Only the machine's own empty slots get a role hint; player inventory slots have indexes
		// at or past the spec's slot count.
		if (hovered != null && !hovered.hasItem() && hovered.index < spec.slotCount()) {
			if (hovered.index == spec.catalystSlot()) {
				String key = layout.catalystTooltipKey();
				lines.add(Component.translatable(key != null ? key : "nerotech.gui.slot.catalyst"));
			} else if (spec.isOutput(hovered.index)) {
				lines.add(Component.translatable("nerotech.gui.slot.output"));
			} else {
				lines.add(Component.translatable("nerotech.gui.slot.input"));
			}
		}
		return lines;
	}
}
