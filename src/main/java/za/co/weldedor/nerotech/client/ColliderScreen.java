package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.ColliderMenu;

/** Collider screen: the shared machine panel; the collider itself is part of the larger program, not this tree. */
public class ColliderScreen extends MachineScreen<ColliderMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public ColliderScreen(ColliderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
