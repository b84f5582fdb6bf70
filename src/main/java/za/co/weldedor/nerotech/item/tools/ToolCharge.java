package za.co.weldedor.nerotech.item.tools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The shared charge state of a charged engineering tool:
 *
 * <ul>
 *   <li>{@code energy} — stored energy.</li>
 *   <li>{@code readyAt} — the game time (in ticks) at which the next action is allowed.</li>
 *   <li>{@code mode} — sub-mode selector (e.g. the drill's mining pattern).</li>
 * </ul>
 *
 * <p>All of it lives on the stack as a persistent data component.</p>
 */
public record ToolCharge(int energy, long readyAt, int mode) {

    public static final ToolCharge EMPTY = new ToolCharge(0, 0L, 0);

    /**
     * Every field is optional and defaults to 0, so a missing or partial component decodes to
     * EMPTY.
     */
    public static final Codec<ToolCharge> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT .optionalFieldOf("energy", 0) .forGetter(ToolCharge::energy),
            Codec.LONG.optionalFieldOf("ready_at", 0L).forGetter(ToolCharge::readyAt),
            Codec.INT .optionalFieldOf("mode", 0)   .forGetter(ToolCharge::mode)
    ).apply(i, ToolCharge::new));

    /**
     * Negative energy or mode is clamped to 0, so a bad saved value cannot go below empty; readyAt
     * is left as stored.
     */
    public ToolCharge {
        energy = Math.max(0, energy);
        mode = Math.max(0, mode);
    }

    public ToolCharge withEnergy(int newEnergy) {
        return new ToolCharge(newEnergy, readyAt, mode);
    }

    public ToolCharge withMode(int newMode) {
        return new ToolCharge(energy, readyAt, newMode);
    }
}
