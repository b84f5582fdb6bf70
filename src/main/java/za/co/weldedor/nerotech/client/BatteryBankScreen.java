package za.co.weldedor.nerotech.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.menu.BatteryBankMenu;

/** Battery bank screen: the shared machine panel; the battery bank itself is part of the larger program, not this tree. */
public class BatteryBankScreen extends MachineScreen<BatteryBankMenu> {
    /**
     * Keeps the 176 by 166 panel, both default gauges and the default work bar.
     */
    public BatteryBankScreen(BatteryBankMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
