package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The base of the larger program's item processors (the ore processor tiers): an input slot and
 * an output slot. The processors themselves belong to the larger program, not this tree.
 */
public abstract class AbstractProcessingBlockEntity extends NeroTechMachineBlockEntity {
    protected AbstractProcessingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // The 2 is the slot count the base allocates: one input slot and one output slot.
        super(type, pos, state, 2);
    }
}
