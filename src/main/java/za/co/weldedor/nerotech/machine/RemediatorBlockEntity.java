/*
 * Gives the remediator's block entity its registered type, a translated container title and a
 * menu; the tick hook does nothing, and the menu is built from this entity and the data fields it
 * inherits.
 */
package za.co.weldedor.nerotech.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.menu.RemediatorMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/** The remediator's block entity; the machine belongs to the larger program, not this tree. */
public class RemediatorBlockEntity extends NeroTechMachineBlockEntity {
    public RemediatorBlockEntity(BlockPos pos, BlockState state) {
        // The type is read from the registry holder each time an entity is built; the last
        // argument goes to the base unchanged.
        super(ModBlockEntities.REMEDIATOR.get(), pos, state, 0);
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // No work here: the base reports the machine idle.
    }

    @Override
    public Component getDisplayName() {
        // Shown as the raw key if no language entry defines it.
        return Component.translatable("container.nerotech.remediator");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RemediatorMenu(containerId, inventory, this, data);
    }
}
