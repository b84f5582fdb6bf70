package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.WindTurbineMenu;

/** Wind turbine screen: the shared machine panel; the wind turbine itself is part of the larger program, not this tree. */
public class WindTurbineScreen extends MachineScreen<WindTurbineMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public WindTurbineScreen(WindTurbineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
