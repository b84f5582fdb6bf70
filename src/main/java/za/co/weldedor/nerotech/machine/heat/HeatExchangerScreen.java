/*
 * Renders the heat exchanger's processing screen with no energy trough and, when the menu's detail
 * value falls in the exchanger's code range, a status line naming that code instead of the generic
 * one.
 */
package za.co.weldedor.nerotech.machine.heat;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

public class HeatExchangerScreen extends ProcessingScreen<ProcessingMenu> {

    public HeatExchangerScreen(final ProcessingMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title);
    }

    public static HeatExchangerScreen create(final ProcessingMenu menu, final Inventory playerInventory, final Component title) {
        return new HeatExchangerScreen(menu, playerInventory, title);
    }

    @Override
    protected boolean drawsEnergyTrough() {
        return false;
    }

    @Override
    protected Component statusLine() {
        // Exchanger status codes are reported in the menu detail offset by 30.
        final int code = this.menu.detail() - HeatExchangerBlockEntity.CODE_NO_TANK;
        // Details below CODE_NO_TANK, or past the end of CODE_KEYS, fall back to the inherited
        // status line; a detail equal to CODE_NO_TANK maps to index 0, the first key.
        if (code < 0 || code >= HeatExchangerBlockEntity.CODE_KEYS.length) {
            return super.statusLine();
        }
        // Builds the line from the readout's lower-cased name key and the code's own key.
        return Component.translatable("nerotech.machine.status_line",
                Component.translatable("nerotech.machine.readout." + this.readout().name().toLowerCase(Locale.ROOT)),
                Component.translatable(HeatExchangerBlockEntity.CODE_KEYS[code]));
    }
}
