package za.co.weldedor.nerotech.machine.extraction;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.multiblock.ShellBlock;

/** A derrick frame piece: the column the deep core drill hangs over ({@code #nerotech:drill_derrick}). */
public class DrillDerrickBlock extends ShellBlock {
    /**
     * Codec for the properties-only constructor; revalidation on placing and removing comes from
     * ShellBlock.
     */
    public static final MapCodec<DrillDerrickBlock> CODEC = BlockCodecs.simple(DrillDerrickBlock::new);

    public DrillDerrickBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<DrillDerrickBlock> codec() {
        return CODEC;
    }
}
