package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.AutoCrafterMenu;

/** Auto crafter screen: the shared machine panel; the auto crafter itself is part of the larger program, not this tree. */
public class AutoCrafterScreen extends MachineScreen<AutoCrafterMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public AutoCrafterScreen(AutoCrafterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
