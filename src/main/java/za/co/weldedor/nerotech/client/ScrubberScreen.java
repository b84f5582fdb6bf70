package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.ScrubberMenu;

/** Scrubber screen: the shared machine panel; the scrubber itself is part of the larger program, not this tree. */
public class ScrubberScreen extends MachineScreen<ScrubberMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public ScrubberScreen(ScrubberMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
