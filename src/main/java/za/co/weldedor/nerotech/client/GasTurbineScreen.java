package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.GasTurbineMenu;

/** Gas turbine screen: the shared machine panel; the gas turbine itself is part of the larger program, not this tree. */
public class GasTurbineScreen extends MachineScreen<GasTurbineMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public GasTurbineScreen(GasTurbineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
