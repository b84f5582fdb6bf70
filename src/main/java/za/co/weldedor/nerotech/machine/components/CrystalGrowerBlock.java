/*
 * Defines the Crystal Grower block. It builds its codec from its own properties constructor,
 * creates a CrystalGrowerBlockEntity for each placed block, and reports CRYSTAL_GROWER_BE as its
 * machine type to the shared machine block base.
 */
package za.co.weldedor.nerotech.machine.components;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/** Crystal Grower machine block. */
public class CrystalGrowerBlock extends NeroTechMachineBlock {

    /**
     * A single shared codec instance, returned by codec() and built from the one-argument
     * properties constructor.
     */
    public static final MapCodec<CrystalGrowerBlock> CODEC = BlockCodecs.simple(CrystalGrowerBlock::new);

    public CrystalGrowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CrystalGrowerBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A fresh entity is created per position and state. The @Nullable return allows no entity,
        // but this method always returns one.
        return new CrystalGrowerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // This must name the same type under which CrystalGrowerBlockEntity is registered in
        // ComponentsContent, so the block and its entity agree.
        return ComponentsContent.CRYSTAL_GROWER_BE.get();
    }
}
