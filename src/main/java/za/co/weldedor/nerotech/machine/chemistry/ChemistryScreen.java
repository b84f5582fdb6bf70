package za.co.weldedor.nerotech.machine.chemistry;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * Processing screen for the atmospheric condenser, which adds a "no atmosphere" detail to the
 * status line.
 */
public class ChemistryScreen extends ProcessingScreen<ProcessingMenu> {
    public ChemistryScreen(ProcessingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    public static ChemistryScreen create(ProcessingMenu menu, Inventory inventory, Component title) {
        return new ChemistryScreen(menu, inventory, title);
    }

    /**
     * A menu detail of 100 marks a condenser without a usable atmosphere; show that instead of
     * the plain status line.
     */
    @Override
    protected Component statusLine() {
        // 100 is a sentinel the condenser writes into the menu detail; any other value falls
        // through to the generic line.
        if (menu.detail() == AtmosphericCondenserBlockEntity.DETAIL_NO_ATMOSPHERE) {
            // The readout enum name is lowercased with Locale.ROOT so keys stay stable under
            // locales such as Turkish.
            Component state = Component.translatable("nerotech.machine.readout." + readout().name().toLowerCase(Locale.ROOT));
            Component detail = Component.translatable(AtmosphericCondenserBlockEntity.NO_ATMOSPHERE_KEY);
            return Component.translatable("nerotech.machine.status_line", state, detail);
        }
        return super.statusLine();
    }
}
