/*
 * Draws the fuel injector panel from synced menu values: a heat gauge, two gas gauges with
 * captions, a ratio label between the gases and a ready or stalled status line. Gas amounts and
 * the tank capacity arrive as pairs of ints in the menu's extra values, and amount() rebuilds each
 * pair into a long. Each frame samples both gas amounts into tank windows 0 and 1 before drawing,
 * and the hover tooltip reads per-tick rates back from those same windows. Hover hit-testing works
 * in panel-relative coordinates.
 */
package za.co.weldedor.nerotech.machine.fusion.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.GaugeTooltips;
import za.co.weldedor.nerotech.client.MachineScreen;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.fusion.FuelInjectorMenu;

/**
 * The Fuel Injector screen: a heat gauge plus deuterium and helium-3 gauges, with the mix ratio
 * labelled between the two gas gauges. The inherited progress arrow and power bar are not drawn.
 */
public class FuelInjectorScreen extends MachineScreen<FuelInjectorMenu> {
    /**
     * Opaque ARGB colours; each gas colour tints both its gauge fill and its caption, so the two
     * match.
     */
    private static final int DEUTERIUM = 0xFF5C8FE6;
    private static final int HELIUM_3 = 0xFFF4BCC8;
    private static final int HEAT = 0xFFE0543A;
    private static final int LABEL = 0xFFD6ECFF;
    private static final int OK = 0xFF7FD67F;
    private static final int STALL = 0xFFE0B33A;

    /**
     * Panel offsets: with Y 22 and height 28 every gauge spans rows 22 to 49, captions start at
     * row 52, and the status line at 62 sits below them.
     */
    private static final int GAUGE_Y = 22;
    private static final int GAUGE_W = 10;
    private static final int GAUGE_H = 28;
    private static final int HEAT_X = 8;
    private static final int D_X = 44;
    private static final int HE_X = 84;

    private static final int STATUS_Y = 62;

    public FuelInjectorScreen(FuelInjectorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected boolean drawsDefaultGauges() {
        return false;
    }

    @Override
    protected boolean drawsDefaultWorkBar() {
        return false;
    }

    /**
     * Each amount occupies two extra slots, hiIndex and hiIndex + 1: 2-3 for deuterium, 4-5 for
     * helium-3 and 7-8 for capacity.
     */
    private long amount(int hiIndex) {
        return ProcessingMachineBlockEntity.join(menu.extraValue(hiIndex),
                menu.extraValue(hiIndex + 1));
    }

    /** Whether the injector reports both fuels present, for the status line. */
    private boolean charged() {
        // Slot 6 lies between the helium-3 pair and the capacity pair; any nonzero value counts as
        // charged.
        return menu.extraValue(6) != 0;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        super.extractContents(extractor, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        // Sampled every frame, before drawing, under window indices 0 and 1, which tooltip() reads
        // back through tankWindow for per-tick rates.
        sampleTank(0, amount(2));
        sampleTank(1, amount(4));

        gauge(extractor, x + HEAT_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.heatFraction(), HEAT);
        gauge(extractor, x + D_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.extraFraction(0), DEUTERIUM);
        gauge(extractor, x + HE_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, menu.extraFraction(1), HELIUM_3);

        // Captions are centred under their gauges, two pixels below the gauge bottom: deuterium at
        // x + 49, y + 52. The ratio label further down uses x + 69, midway between the deuterium
        // gauge's right edge at 54 and the helium-3 gauge at 84.
        centred(extractor, Component.translatable("gui.nerotech.fuel_injector.gauge.deuterium"),
                x + D_X + GAUGE_W / 2, y + GAUGE_Y + GAUGE_H + 2, DEUTERIUM);
        centred(extractor, Component.translatable("gui.nerotech.fuel_injector.gauge.helium_3"),
                x + HE_X + GAUGE_W / 2, y + GAUGE_Y + GAUGE_H + 2, HELIUM_3);

        // The middle label shows the mix ratio between the two gas gauges.
        centred(extractor, Component.translatable("gui.nerotech.fuel_injector.ratio"),
                x + (HE_X + D_X + GAUGE_W) / 2, y + GAUGE_Y + GAUGE_H / 2 - 4, LABEL);

        // charged() is read again for the colour, so the text and its colour come from the same
        // synced slot.
        Component status = Component.translatable(charged()
                ? "gui.nerotech.fuel_injector.status.ready"
                : "gui.nerotech.fuel_injector.status.needs_both");
        extractor.text(font, status, x + HEAT_X, y + STATUS_Y, charged() ? OK : STALL, false);
    }

    @Override
    protected List<Component> gaugeTooltip(int mx, int my) {
        return tooltip(mx, my);
    }

    /**
     * Moves left by half the rendered width so the text is centred on cx; ty is the top edge of
     * the text.
     */
    private void centred(GuiGraphicsExtractor extractor, Component text, int cx, int ty, int color) {
        extractor.text(font, text, cx - font.width(text) / 2, ty, color, false);
    }

    /**
     * The hit box extends one pixel left of and above the gauge. For D_X 44 it covers x 43 to 54
     * and y 21 to 50. No leftPos or topPos is added, so mx and my must already be panel-relative.
     */
    private static boolean inside(int mx, int my, int gx) {
        return mx >= gx - 1 && mx <= gx + GAUGE_W && my >= GAUGE_Y - 1 && my <= GAUGE_Y + GAUGE_H;
    }

    private List<Component> tooltip(int mx, int my) {
        List<Component> lines = new ArrayList<>();
        // One capacity, read from slots 7-8, bounds both gas tooltips.
        long capacity = amount(7);
        // Order matters here. x 54 falls inside both the deuterium box and the gap test, and the
        // deuterium branch wins, so the gap branch only answers for x 55 to 83.
        if (inside(mx, my, D_X)) {
            GaugeTooltips.tank(lines, null, Component.translatable("gas.nerotech.deuterium"),
                    amount(2), capacity, true, false, tankWindow(0).perTick());
        } else if (inside(mx, my, HE_X)) {
            GaugeTooltips.tank(lines, null, Component.translatable("gas.nerotech.helium_3"),
                    amount(4), capacity, true, false, tankWindow(1).perTick());
        } else if (inside(mx, my, HEAT_X)) {
            heatTooltip(lines);
        } else if (mx >= D_X + GAUGE_W && mx < HE_X && my >= GAUGE_Y && my < GAUGE_Y + GAUGE_H) {
            // The gap between the gas gauges: describe the ratio rather than a single gauge.
            lines.add(Component.translatable("gui.nerotech.fuel_injector.ratio.tooltip"));
        }
        // Empty when the pointer is over none of the four areas.
        return lines;
    }
}
