package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.BioGeneratorMenu;

/** Bio generator screen: the shared machine panel; the bio generator itself is part of the larger program, not this tree. */
public class BioGeneratorScreen extends MachineScreen<BioGeneratorMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public BioGeneratorScreen(BioGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
