package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.GeothermalGeneratorMenu;

/** Geothermal generator screen: the shared machine panel; the geothermal generator itself is part of the larger program, not this tree. */
public class GeothermalGeneratorScreen extends MachineScreen<GeothermalGeneratorMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public GeothermalGeneratorScreen(GeothermalGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
