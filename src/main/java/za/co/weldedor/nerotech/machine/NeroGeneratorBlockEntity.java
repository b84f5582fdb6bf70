package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.menu.NeroGeneratorMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/** The nero generator's block entity; the machine belongs to the larger program, not this tree. */
public class NeroGeneratorBlockEntity extends NeroTechMachineBlockEntity {
    public NeroGeneratorBlockEntity(BlockPos pos, BlockState state) {
        // One fuel slot.
        super(ModBlockEntities.NERO_GENERATOR.get(), pos, state, 1);
    }

    /**
     * The fuel slot allocated by the constructor is not read here.
     */
    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // No work here: the base reports the machine idle.
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.nero_generator");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu is built over this block entity and the base's data. useWithoutItem opens it on
        // the server.
        return new NeroGeneratorMenu(containerId, inventory, this, data);
    }
}
