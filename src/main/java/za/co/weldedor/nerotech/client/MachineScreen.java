package za.co.weldedor.nerotech.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.MachineMenu;
import za.co.weldedor.nerotech.upgrade.ModuleMath;
import za.co.weldedor.nerotech.upgrade.NeroTechModule;
import za.co.weldedor.nerotech.upgrade.UpgradeModuleItem;

/**
 * Base screen of every machine: the panel with its title and header divider, the slot frames, the
 * preset button and, unless a subclass lays out its own, an energy gauge, a heat gauge and a work
 * bar, each with its tooltip.
 *
 * <p>Energy, heat, progress and tank amounts are sampled once per game tick into rate windows, so
 * the tooltips can tell a filling gauge from a steady one. Subclasses answer {@link #gaugeTooltip}
 * for what they draw; the mouse position handed to it is relative to the panel.
 */
public class MachineScreen<T extends MachineMenu> extends AbstractContainerScreen<T> {
    /**
     * Colours are ARGB, each with full alpha in its top byte.
     */
    private static final int PANEL = 0xFF1B232D;
    private static final int EDGE = 0xFF05080D;
    private static final int TROUGH = 0xFF0B1119;
    private static final int DIVIDER = 0xFF34414F;
    private static final int TITLE = 0xFFD6ECFF;
    private static final int ENERGY = 0xFFE0B33A;
    private static final int HEAT = 0xFFE0543A;
    private static final int WORK = 0xFF55C2F0;
    private static final int BUTTON = 0xFF34414F;

    /** Default gauges: energy along the left edge, heat along the right, both below the header. */
    private static final int GAUGE_Y = 28;
    private static final int GAUGE_W = 8;
    /**
     * At GAUGE_Y 28 and height 40 a gauge spans y 28 to 68, clear of the work bar at 72.
     */
    private static final int GAUGE_H = 40;
    /** Default work bar, across the panel above the player's inventory. */
    private static final int BAR_X = 26;
    private static final int BAR_Y = 72;
    private static final int BAR_H = 4;

    private static final int PRESET_W = 20;
    private static final int PRESET_H = 12;

    /** A finished job drops progress from 1000 to 0; a jump that large restarts the window. */
    private static final long PROGRESS_JUMP = 500;

    private final Player player;
    private final GaugeMath.RateWindow energyWindow = new GaugeMath.RateWindow();
    private final GaugeMath.RateWindow heatWindow = new GaugeMath.RateWindow();
    private final GaugeMath.RateWindow workWindow = new GaugeMath.RateWindow(PROGRESS_JUMP);
    /**
     * One window per tank index, made on first use and kept as long as the screen.
     */
    private final Map<Integer, GaugeMath.RateWindow> tankWindows = new HashMap<>();

    public MachineScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    public MachineScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(menu, playerInventory, title);
        // Kept to read its level's game time, the clock the rate windows use.
        this.player = playerInventory.player;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** Whether the default energy and heat gauges are drawn. */
    protected boolean drawsDefaultGauges() {
        return true;
    }

    /** Whether the default work bar is drawn. */
    protected boolean drawsDefaultWorkBar() {
        return true;
    }

    /** The preset button's corner, relative to the panel. */
    protected int presetX() {
        // A 176-wide panel puts the button at x 152, with its right side 4 pixels in from the
        // edge.
        return imageWidth - PRESET_W - 4;
    }

    protected int presetY() {
        return 4;
    }

    /** Where the line under the title runs. */
    protected int headerDividerY() {
        return 18;
    }

    /** Energy the machine draws per tick, shown split from its input; 0 shows the net flow only. */
    protected long energyUsedPerTick() {
        return 0L;
    }

    /** Energy the machine hands on per tick; below zero hides the line. */
    protected long energyDeliveredPerTick() {
        return -1L;
    }

    /** Heat a source offers the machine, or null when it has none to report. */
    protected @Nullable Integer heatSupplied() {
        return null;
    }

    /** Why the work has stopped, or null while it runs or rests. */
    protected @Nullable Component stallCause() {
        return null;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        // The windows are fed every frame but stamped with the game tick, so rates come out per
        // tick, not per frame.
        long tick = gameTime();
        energyWindow.sample(tick, menu.energy());
        heatWindow.sample(tick, menu.heat());
        workWindow.sample(tick, permille());

        extractor.fill(x - 1, y - 1, x + imageWidth + 1, y + imageHeight + 1, EDGE);
        extractor.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        // Drawn before the title and slot frames so they lie on top of it.
        extractSideColumn(extractor);
        extractor.text(font, title, x + 8, y + 6, TITLE, false);
        extractor.fill(x + 4, y + headerDividerY(), x + imageWidth - 4, y + headerDividerY() + 1, DIVIDER);
        for (Slot slot : menu.slots) {
            // An 18-pixel frame around the 16-pixel trough; slot x and y are the trough's corner.
            extractor.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, EDGE);
            extractor.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, TROUGH);
        }
        extractPresetButton(extractor);

        // The slots' items, and the slot under the mouse.
        super.extractContents(extractor, mouseX, mouseY, partialTick);

        if (drawsDefaultGauges()) {
            gauge(extractor, x + 8, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.energyFraction(), ENERGY);
            // imageWidth - 16 mirrors the left gauge: on a 176 panel it spans 160 to 168, 8 pixels
            // from the edge.
            gauge(extractor, x + imageWidth - 16, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.heatFraction(), HEAT);
        }
        if (drawsDefaultWorkBar()) {
            // The bar leaves BAR_X on each side: 176 - 52 = 124 pixels wide.
            int w = imageWidth - 2 * BAR_X;
            extractor.fill(x + BAR_X - 1, y + BAR_Y - 1, x + BAR_X + w + 1, y + BAR_Y + BAR_H + 1, EDGE);
            extractor.fill(x + BAR_X, y + BAR_Y, x + BAR_X + w, y + BAR_Y + BAR_H, TROUGH);
            // The fill width is rounded: a fraction of 0.5 fills 62 of 124 pixels.
            extractor.fill(x + BAR_X, y + BAR_Y, x + BAR_X + Math.round(w * menu.workFraction()), y + BAR_Y + BAR_H, WORK);
        }

        // Panel-relative from here on, as over and gaugeTooltip expect.
        int mx = mouseX - x;
        int my = mouseY - y;
        List<Component> lines;
        // The preset button takes priority over any gauge under the mouse.
        if (over(mx, my, presetX(), presetY(), PRESET_W, PRESET_H)) {
            lines = List.of(Component.translatable("gui.nerotech.preset"));
        } else {
            lines = gaugeTooltip(mx, my);
        }
        GaugeTooltips.show(extractor, font, GaugeTooltips.wrap(font, lines, GaugeTooltips.wrapWidth(width)),
                mouseX, mouseY);
    }

    /** A panel behind the slots that sit right of the main panel, such as the upgrade column. */
    private void extractSideColumn(GuiGraphicsExtractor extractor) {
        // Sentinels: right still at MIN_VALUE after the loop means no slot lies right of the
        // panel.
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        int right = Integer.MIN_VALUE;
        for (Slot slot : menu.slots) {
            // Any slot starting at or past the panel's width belongs to the side column.
            if (slot.x >= imageWidth) {
                top = Math.min(top, slot.y);
                bottom = Math.max(bottom, slot.y + 16);
                right = Math.max(right, slot.x + 16);
            }
        }
        if (right == Integer.MIN_VALUE) {
            return;
        }
        // The column overlaps the panel edge so the two read as one piece.
        extractor.fill(leftPos + imageWidth - 1, topPos + top - 5, leftPos + right + 5, topPos + bottom + 5, EDGE);
        // The column's face reaches 4 pixels beyond its slots, and its edge reaches 5.
        extractor.fill(leftPos + imageWidth, topPos + top - 4, leftPos + right + 4, topPos + bottom + 4, PANEL);
    }

    /** The preset button: a raised face with three slider marks. */
    private void extractPresetButton(GuiGraphicsExtractor extractor) {
        int bx = leftPos + presetX();
        int by = topPos + presetY();
        extractor.fill(bx, by, bx + PRESET_W, by + PRESET_H, EDGE);
        extractor.fill(bx + 1, by + 1, bx + PRESET_W - 1, by + PRESET_H - 1, BUTTON);
        for (int i = 0; i < 3; i++) {
            // (i * 4) % 10 gives offsets 0, 4 and 8, so the knobs sit 5, 9 and 13 pixels in.
            int knob = bx + 5 + (i * 4) % 10;
            extractor.fill(bx + 4, by + 3 + i * 3, bx + PRESET_W - 4, by + 4 + i * 3, TITLE);
            // Each knob is 2 wide and 3 tall, centred on its 1-pixel line.
            extractor.fill(knob, by + 2 + i * 3, knob + 2, by + 5 + i * 3, WORK);
        }
    }

    /**
     * A vertical gauge at screen position (x, y) filling from the bottom; the fraction is clamped
     * to 0..1, so an overfilled store shows full.
     */
    protected void gauge(GuiGraphicsExtractor extractor, int x, int y, int w, int h, float fraction, int argb) {
        extractor.fill(x - 1, y - 1, x + w + 1, y + h + 1, EDGE);
        extractor.fill(x, y, x + w, y + h, TROUGH);
        // A height of 40 at fraction 0.25 fills 10 pixels; below 0 fills none, above 1 fills all
        // 40.
        int fh = Math.round(h * Math.max(0.0F, Math.min(1.0F, fraction)));
        if (fh > 0) {
            extractor.fill(x, y + h - fh, x + w, y + h, argb);
        }
    }

    /** Whether the panel-relative mouse is over a gauge at (x, y), counting its one-pixel edge. */
    protected boolean over(int mx, int my, int x, int y, int w, int h) {
        // Bounds are inclusive: a gauge at x 8 with width 8 answers for x 7 to 16, its drawn edge
        // included.
        return mx >= x - 1 && mx <= x + w && my >= y - 1 && my <= y + h;
    }

    /** Tooltip lines for the panel-relative mouse position; empty shows none. */
    protected List<Component> gaugeTooltip(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        // These positions must match the ones extractContents draws at; change both together.
        if (drawsDefaultGauges() && over(mx, my, 8, GAUGE_Y, GAUGE_W, GAUGE_H)) {
            energyTooltip(lines);
        } else if (drawsDefaultGauges() && over(mx, my, imageWidth - 16, GAUGE_Y, GAUGE_W, GAUGE_H)) {
            heatTooltip(lines);
        } else if (drawsDefaultWorkBar() && over(mx, my, BAR_X, BAR_Y, imageWidth - 2 * BAR_X, BAR_H)) {
            progressTooltip(lines);
        }
        return lines;
    }

    /** Records a tank's amount for this game tick. */
    protected void sampleTank(int tank, long amount) {
        // Stamped with the game tick, like the built-in windows, so its rate is per tick too.
        tankWindow(tank).sample(gameTime(), amount);
    }

    protected GaugeMath.RateWindow tankWindow(int tank) {
        return tankWindows.computeIfAbsent(tank, t -> new GaugeMath.RateWindow());
    }

    protected void energyTooltip(List<Component> lines) {
        GaugeTooltips.energy(lines, menu.energy(), menu.energyCapacity(), energyWindow.perTick(),
                energyUsedPerTick(), energyDeliveredPerTick());
    }

    protected void heatTooltip(List<Component> lines) {
        int capacity = NeroTechConfig.heatCapacity();
        // The client sees no ambient heat, so that line is left out.
        GaugeTooltips.heat(lines, menu.heat(), capacity, safeLimit(capacity), heatWindow.perSecond(), null,
                heatSupplied());
    }

    protected void progressTooltip(List<Component> lines) {
        int permille = permille();
        double perTick = workWindow.perTick();
        // One operation is 1000 permille and a minute 1200 ticks, so ops per minute = rate * 1.2.
        int opsPerMinute = GaugeMath.clampInt(Math.round(Math.max(0.0, perTick) * 1.2));
        GaugeTooltips.progress(lines, permille > 0, permille, perTick, stallCause(), opsPerMinute);
    }

    private int permille() {
        // A work fraction of 0.4567 reads as 457.
        return Math.round(menu.workFraction() * 1000.0F);
    }

    /**
     * The heat at which the machine throttles, worked out as the machine does: the base share of
     * the capacity, raised by the heat sinks seated in its upgrade slots.
     */
    private long safeLimit(int capacity) {
        // Rounded down, as the machine rounds it.
        int base = (int) ((long) capacity * NeroTechMachineBlockEntity.THROTTLE_PERMILLE / 1000);
        int sinks = 0;
        for (Slot slot : menu.slots) {
            // The upgrade slots are the last UPGRADE_SLOTS of the machine's container.
            boolean upgrade = !(slot.container instanceof Inventory)
                    && slot.getContainerSlot() >= slot.container.getContainerSize() - NeroTechMachineBlockEntity.UPGRADE_SLOTS;
            // Player inventory slots are skipped, so a sink carried by the player adds nothing.
            if (upgrade && UpgradeModuleItem.extraTypeOf(slot.getItem()) == NeroTechModule.HEAT_SINK) {
                // Every item in a stack counts, so a stack of 3 heat sinks counts as 3.
                sinks += slot.getItem().getCount();
            }
        }
        return ModuleMath.throttleThreshold(base, capacity, sinks, NeroTechMachineBlockEntity.HEAT_SINK_PERMILLE);
    }

    /** The game tick the rate windows are sampled on. */
    private long gameTime() {
        // The client level's clock, shared by every rate window on this screen.
        return player.level().getGameTime();
    }
}
