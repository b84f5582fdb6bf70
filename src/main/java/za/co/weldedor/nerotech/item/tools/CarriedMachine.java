package za.co.weldedor.nerotech.item.tools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;

/**
 * A machine the arc wrench carries: its block, the way it faced, and its saved data without the
 * keys that must not travel ({@link WrenchRules#STRIPPED_ON_PICKUP}).
 */
public record CarriedMachine(Block block, String facing, CompoundTag data) {

    /**
     * The block is stored by registry name. Facing stays a string until placement, and data is the
     * raw saved tag.
     */
    public static final Codec<CarriedMachine> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(CarriedMachine::block),
            Codec.STRING.fieldOf("facing").forGetter(CarriedMachine::facing),
            CompoundTag.CODEC.fieldOf("data").forGetter(CarriedMachine::data)
    ).apply(i, CarriedMachine::new));
}
