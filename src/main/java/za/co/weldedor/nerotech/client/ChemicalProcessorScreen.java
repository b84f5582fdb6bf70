package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.ChemicalProcessorMenu;

/** Chemical processor screen: the shared machine panel; the chemical processor itself is part of the larger program, not this tree. */
public class ChemicalProcessorScreen extends MachineScreen<ChemicalProcessorMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public ChemicalProcessorScreen(ChemicalProcessorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
