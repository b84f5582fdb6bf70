package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.ItemSorterMenu;

/** Item sorter screen: the shared machine panel; the item sorter itself is part of the larger program, not this tree. */
public class ItemSorterScreen extends MachineScreen<ItemSorterMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public ItemSorterScreen(ItemSorterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
