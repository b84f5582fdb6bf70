package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.ElectrolyzerMenu;

/** Electrolyzer screen: the shared machine panel; the electrolyzer itself is part of the larger program, not this tree. */
public class ElectrolyzerScreen extends MachineScreen<ElectrolyzerMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public ElectrolyzerScreen(ElectrolyzerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
