package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.RoboticArmMenu;

/** Robotic arm screen: the shared machine panel; the robotic arm itself is part of the larger program, not this tree. */
public class RoboticArmScreen extends MachineScreen<RoboticArmMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public RoboticArmScreen(RoboticArmMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
