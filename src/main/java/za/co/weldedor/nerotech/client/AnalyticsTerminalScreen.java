package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.AnalyticsTerminalMenu;

/** Analytics terminal screen: the shared machine panel; the analytics terminal itself is part of the larger program, not this tree. */
public class AnalyticsTerminalScreen extends MachineScreen<AnalyticsTerminalMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public AnalyticsTerminalScreen(AnalyticsTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
