package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.RemediatorMenu;

/** Remediator screen: the shared machine panel; the remediator itself is part of the larger program, not this tree. */
public class RemediatorScreen extends MachineScreen<RemediatorMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public RemediatorScreen(RemediatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
