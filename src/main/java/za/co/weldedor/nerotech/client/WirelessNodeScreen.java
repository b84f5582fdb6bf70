package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.WirelessNodeMenu;

/** Wireless node screen: the shared machine panel; the wireless node itself is part of the larger program, not this tree. */
public class WirelessNodeScreen extends MachineScreen<WirelessNodeMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public WirelessNodeScreen(WirelessNodeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
