package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.OreProcessorMenu;

/** Ore processor screen: the shared machine panel; the ore processor itself is part of the larger program, not this tree. */
public class OreProcessorScreen extends MachineScreen<OreProcessorMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public OreProcessorScreen(OreProcessorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
