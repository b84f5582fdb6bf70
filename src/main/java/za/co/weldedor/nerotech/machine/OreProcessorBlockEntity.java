package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.menu.OreProcessorMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/** The ore processor's block entity; the machine belongs to the larger program, not this tree. */
public class OreProcessorBlockEntity extends AbstractProcessingBlockEntity {
    public OreProcessorBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.ORE_PROCESSOR.get(), pos, state);
    }

    // The advanced tier is this machine under its own type.
    protected OreProcessorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // No work here: the base reports the machine idle.
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.ore_processor");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu gets this machine's data, so it sees the base ints plus any extras.
        return new OreProcessorMenu(containerId, inventory, this, data);
    }
}
