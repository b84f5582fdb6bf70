/*
 * Makes the Atmospheric Condenser a machine block. When the game places it, newBlockEntity creates
 * an AtmosphericCondenserBlockEntity, and that entity holds all the atmosphere reading and
 * condensing logic. This block supplies only the codec and the registered block-entity type.
 */
package za.co.weldedor.nerotech.machine.chemistry;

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

/** Block of the Atmospheric Condenser, which condenses gas out of the dimension's atmosphere. */
public class AtmosphericCondenserBlock extends NeroTechMachineBlock {
    /**
     * Rebuilds the block from its properties alone, so no other block state is encoded; codec()
     * returns this same instance.
     */
    public static final MapCodec<AtmosphericCondenserBlock> CODEC =
            BlockCodecs.simple(AtmosphericCondenserBlock::new);

    public AtmosphericCondenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<AtmosphericCondenserBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AtmosphericCondenserBlockEntity(pos, state);
    }

    /**
     * Read through the registry supplier on each call. This must name the same type the block
     * entity passes to its own constructor, or the block and its entity fall out of step.
     */
    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return ChemistryContent.ATMOSPHERIC_CONDENSER_BE.get();
    }
}
