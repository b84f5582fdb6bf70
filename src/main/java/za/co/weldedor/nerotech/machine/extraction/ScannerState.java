package za.co.weldedor.nerotech.machine.extraction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The Survey Scanner's stored state as a data component on the stack: energy charged from an
 * HE store, gated by a recharge cooldown. Immutable record; the transitions live in
 * {@link ScannerRules}.
 */
public record ScannerState(int energy, long readyAt) {

    /**
     * This state is returned when the stack carries no component; a readyAt of 0 means ready.
     */
    public static final ScannerState EMPTY = new ScannerState(0, 0L);

    public static final Codec<ScannerState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("energy", 0).forGetter(ScannerState::energy),
            Codec.LONG.optionalFieldOf("ready_at", 0L).forGetter(ScannerState::readyAt))
            .apply(i, ScannerState::new));

    public ScannerState {
        // The constructor clamps energy, so a decoded negative value, or a withEnergy call with
        // one, becomes 0. readyAt is left as given.
        energy = Math.max(0, energy);
    }

    public ScannerState withEnergy(int value) {
        return new ScannerState(value, readyAt);
    }
}
