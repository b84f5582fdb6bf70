package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.GridControllerMenu;

/** Grid controller screen: the shared machine panel; the grid controller itself is part of the larger program, not this tree. */
public class GridControllerScreen extends MachineScreen<GridControllerMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public GridControllerScreen(GridControllerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
