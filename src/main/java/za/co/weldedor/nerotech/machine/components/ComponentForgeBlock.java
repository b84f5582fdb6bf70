/*
 * Defines the Component Forge block. It builds its codec from its own properties constructor,
 * creates a ComponentForgeBlockEntity for each placed block, and reports the forge's registered
 * block entity type to the shared machine block base.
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

/**
 * Component Forge block; its block entity processes {@code component_forging} recipes.
 */
public class ComponentForgeBlock extends NeroTechMachineBlock {

    /**
     * A single shared codec instance, returned by codec() and built from the one-argument
     * properties constructor.
     */
    public static final MapCodec<ComponentForgeBlock> CODEC = BlockCodecs.simple(ComponentForgeBlock::new);

    public ComponentForgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ComponentForgeBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new entity is made for every position and state, and that entity registers itself
        // under COMPONENT_FORGE_BE.
        return new ComponentForgeBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // This must be the same type that ComponentForgeBlockEntity passes to its super
        // constructor, or block and entity would disagree about the machine type.
        return ComponentsContent.COMPONENT_FORGE_BE.get();
    }
}
