package za.co.weldedor.nerotech.machine.tank;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The process tank's item-component payload: medium kind, medium id and amount.
 */
public record TankContents(String kind, String medium, long amount) {

    public static final Codec<TankContents> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    Codec.STRING.fieldOf("kind").forGetter(TankContents::kind),
                    Codec.STRING.fieldOf("medium").forGetter(TankContents::medium),
                    Codec.LONG.fieldOf("amount").forGetter(TankContents::amount)
            ).apply(inst, TankContents::new));

    /** The payload as a medium. */
    public TankMedium asMedium() {
        // The kind string is parsed the same way as persisted tank data, so item and block use one
        // format.
        return new TankMedium(TankMedium.Kind.parse(kind), medium);
    }
}
