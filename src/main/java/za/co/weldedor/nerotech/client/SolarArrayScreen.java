package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.SolarArrayMenu;

/** Solar array screen: the shared machine panel; the solar array itself is part of the larger program, not this tree. */
public class SolarArrayScreen extends MachineScreen<SolarArrayMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public SolarArrayScreen(SolarArrayMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
