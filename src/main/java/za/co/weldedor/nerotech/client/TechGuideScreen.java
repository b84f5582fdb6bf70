package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.guide.TechGuideMenu;

/** Tech guide screen: the shared machine panel; the tech guide itself is part of the larger program, not this tree. */
public class TechGuideScreen extends MachineScreen<TechGuideMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public TechGuideScreen(TechGuideMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
