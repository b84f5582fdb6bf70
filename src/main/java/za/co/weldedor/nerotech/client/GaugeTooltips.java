/*
 * Builds the translated tooltip lines for machine screen gauges: the energy, heat, progress, tank
 * and status methods each append lines to a list the caller supplies, which can then be wrapped to
 * a width and shown at the mouse. Every gauge key goes through tr, and number formatting is left
 * to GaugeMath. Lines are only ever appended, so the caller creates or clears the list and runs
 * wrap before show when long lines must fit.
 */
package za.co.weldedor.nerotech.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;

public final class GaugeTooltips {

    private GaugeTooltips() {}

    /**
     * Passed as the deadband to GaugeMath.trend, whose sign picks the rising, falling or steady
     * line; the tank value is applied to the per-second rate, not to the per-tick input.
     */
    public static final double HEAT_DEADBAND_PER_SECOND = 0.5;
    public static final double TANK_DEADBAND_PER_SECOND = 0.5;

    /**
     * All gauge keys share the nerotech.gui.gauge. prefix, so tr("heat.over", x) resolves
     * nerotech.gui.gauge.heat.over with x as its argument.
     */
    private static Component tr(String key, Object... args) {
        return Component.translatable("nerotech.gui.gauge." + key, args);
    }

    public static void energy(List<Component> out, long stored, long capacity, double netPerTick,
                              long usedPerTick, long deliveredPerTick) {
        out.add(tr("energy"));
        // With a zero or negative capacity only the header and the no-buffer notice are shown, so
        // percent is never called with such a capacity.
        if (capacity <= 0) {
            out.add(tr("energy.no_buffer"));
            return;
        }
        out.add(tr("energy.amount", GaugeMath.compact(stored), GaugeMath.compact(capacity),
                GaugeMath.percent(stored, capacity)));
        // Example: a net of -20 with a draw of 50 gives a gross input of 30, shown as +30 and -50;
        // a net of -80 would give -30, which is clamped to 0.
        if (usedPerTick > 0) {
            // With a known draw, the net change is split into gross input and usage.
            double in = Math.max(0.0, netPerTick + usedPerTick);
            out.add(tr("energy.flow", GaugeMath.signedRate(in), GaugeMath.signedRate(-usedPerTick)));
        } else {
            out.add(tr("energy.net", GaugeMath.signedRate(netPerTick)));
        }
        // A negative deliveredPerTick hides this line, while zero still shows it.
        if (deliveredPerTick >= 0) {
            out.add(tr("energy.delivered", GaugeMath.rate(deliveredPerTick)));
        }
        if (stored >= capacity) {
            out.add(tr("energy.full"));
        }
    }

    public static void heat(List<Component> out, long heat, long capacity, long safeLimit, double perSecond,
                            @Nullable Integer ambient, @Nullable Integer supplied) {
        out.add(tr("heat"));
        out.add(tr("heat.amount", GaugeMath.grouped(heat), GaugeMath.grouped(Math.max(0L, capacity)),
                GaugeMath.percent(heat, capacity)));
        // The limit line appears only for a positive safeLimit, and reaching the limit exactly
        // already reads as over.
        if (safeLimit > 0) {
            out.add(heat >= safeLimit
                    ? tr("heat.over", GaugeMath.grouped(safeLimit))
                    : tr("heat.safe", GaugeMath.grouped(safeLimit)));
        }
        int trend = GaugeMath.trend(perSecond, HEAT_DEADBAND_PER_SECOND);
        out.add(trend > 0
                ? tr("heat.heating", GaugeMath.rate(perSecond))
                : trend < 0
                        ? tr("heat.cooling", GaugeMath.rate(perSecond))
                        : tr("heat.steady"));
        if (ambient != null) {
            out.add(tr("heat.ambient", GaugeMath.grouped(ambient.intValue())));
        }
        // Ambient heat is shown whenever it is known, even at zero, but supplied heat only when it
        // is above zero.
        if (supplied != null && supplied.intValue() > 0) {
            out.add(tr("heat.available", GaugeMath.grouped(supplied.intValue())));
        }
    }

    public static void progress(List<Component> out, boolean working, int permille, double permillePerTick,
                                @Nullable Component stallCause, int opsPerMinute) {
        out.add(tr("progress"));
        // A machine that is not working shows its stall cause or the idle line, plus throughput if
        // any, and skips the percentage and the time estimate.
        if (!working) {
            out.add(stallCause != null ? stallCause : tr("progress.idle"));
            if (opsPerMinute > 0) {
                out.add(tr("progress.ops", GaugeMath.grouped(opsPerMinute)));
            }
            return;
        }
        // permille is rounded to a whole percent and clamped to 0..100: 996 gives 99.6, which
        // rounds to 100; 1005 gives 101, which is clamped to 100.
        out.add(tr("progress.percent", Math.max(0, Math.min(100, Math.round(permille / 10.0f)))));
        // A stall cause replaces the time estimate; otherwise the estimate is shown only when
        // ticksRemaining returns zero or more.
        if (stallCause != null) {
            out.add(stallCause);
        } else {
            long ticks = GaugeMath.ticksRemaining(permille, permillePerTick);
            if (ticks >= 0) {
                // A negative rate means the progress is a fuel burn counting down.
                out.add(tr(permillePerTick < 0.0 ? "progress.burn_left" : "progress.left",
                        GaugeMath.duration(ticks)));
            }
        }
        if (opsPerMinute > 0) {
            out.add(tr("progress.ops", GaugeMath.grouped(opsPerMinute)));
        }
    }

    public static void tank(List<Component> out, @Nullable Component role, @Nullable Component medium,
                            long amount, long capacity, boolean gas, boolean output, double mbPerTick) {
        if (role != null) {
            out.add(role);
        }
        // The medium name appears only when something is stored; an empty tank or a null medium
        // reads as empty.
        out.add(medium != null && amount > 0 ? medium : tr("tank.empty"));
        out.add(tr("tank.amount", GaugeMath.grouped(Math.max(0L, amount)),
                GaugeMath.grouped(Math.max(0L, capacity))));
        if (gas) {
            out.add(tr("tank.units", GaugeMath.unitCount(GaugeMath.units(amount, NeroTechGases.UNIT_MB)),
                    GaugeMath.unitCount(GaugeMath.units(capacity, NeroTechGases.UNIT_MB))));
        }
        double perSecond = mbPerTick * GaugeMath.TICKS_PER_SECOND;
        int trend = GaugeMath.trend(perSecond, TANK_DEADBAND_PER_SECOND);
        out.add(trend > 0
                ? tr("tank.filling", GaugeMath.rate(perSecond))
                : trend < 0
                        ? tr("tank.draining", GaugeMath.rate(perSecond))
                        : tr("tank.steady"));
        // The production line is only for gas outputs that are filling: perSecond times 60 gives
        // millibuckets per minute, which is rounded before conversion to gas units.
        if (gas && output && trend > 0) {
            out.add(tr("tank.production",
                    GaugeMath.unitCount(GaugeMath.units(Math.round(perSecond * 60.0), NeroTechGases.UNIT_MB))));
        }
    }

    public static void status(List<Component> out, Component line, MachineStatus status) {
        out.add(tr("status"));
        out.add(line);
        out.add(tr("status.fix", fix(status)));
    }

    /**
     * The hint key comes from the enum constant's name in lower case; Locale.ROOT keeps that
     * lowering the same whatever the user's locale.
     */
    public static Component fix(MachineStatus status) {
        return tr("fix." + status.name().toLowerCase(Locale.ROOT));
    }

    /** The status line for a machine that is neither running nor idle, otherwise null. */
    @Nullable
    public static Component causeOf(@Nullable MachineStatus status) {
        if (status != null && status != MachineStatus.RUNNING && status != MachineStatus.IDLE) {
            return Component.translatable("nerotech.machine.status_line",
                    Component.translatable(status.translationKey()), fix(status));
        }
        return null;
    }

    /** Splits lines wider than the limit; split pieces are plain text without styling. */
    public static List<Component> wrap(Font font, List<Component> lines, int width) {
        List<Component> wrapped = new ArrayList<>(lines.size());
        // Widths under 60 are raised to 60. A line that fits is kept as it is, and a wider line is
        // broken by the font's splitter.
        int w = Math.max(60, width);
        for (Component line : lines) {
            if (font.width(line) <= w) {
                wrapped.add(line);
                continue;
            }
            for (FormattedText part : font.getSplitter().splitLines(line, w, Style.EMPTY)) {
                wrapped.add(Component.literal(part.getString()));
            }
        }
        return wrapped;
    }

    /**
     * Half the screen width, clamped to 100..220: a screen 480 wide gives 220, and one 150 wide
     * gives 100.
     */
    public static int wrapWidth(int screenWidth) {
        return Math.max(100, Math.min(220, screenWidth / 2));
    }

    public static void show(GuiGraphicsExtractor extractor, Font font, List<Component> lines, int mouseX,
                            int mouseY) {
        // An empty list returns without registering any tooltip for the next frame.
        if (lines.isEmpty()) {
            return;
        }
        extractor.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
    }
}
