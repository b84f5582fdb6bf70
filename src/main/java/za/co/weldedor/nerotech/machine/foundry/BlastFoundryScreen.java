package za.co.weldedor.nerotech.machine.foundry;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * The Blast Foundry screen. Standard processing GUI plus batch-specific stall readouts: an
 * unformed structure is explained rather than shown as a generic stall, a cold furnace reports the
 * menu's detail figure, and a short batch means there isn't enough for even one batch.
 */
public class BlastFoundryScreen extends ProcessingScreen<ProcessingMenu> {
    public BlastFoundryScreen(ProcessingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /** The registry factory bound in {@code FoundryContent.screens}. */
    public static BlastFoundryScreen create(ProcessingMenu menu, Inventory playerInventory, Component title) {
        return new BlastFoundryScreen(menu, playerInventory, title);
    }

    @Override
    protected Component statusLine() {
        // Detail codes 20..22 are the foundry's own stall reasons.
        if (menu.detail() == BlastFoundryBlockEntity.DETAIL_UNFORMED) {
            return Component.translatable("nerotech.machine.status_line",
                    Component.translatable("nerotech.machine.readout.stall"),
                    Component.translatable(BlastFoundryBlockEntity.DETAIL_UNFORMED_KEY));
        }
        // Detail 21 passes the menu's detail parameter into the translation, so the too-cold line
        // can show the figure the menu synced.
        if (menu.detail() == BlastFoundryBlockEntity.DETAIL_FOUNDRY_COLD) {
            return Component.translatable("nerotech.machine.status_line",
                    Component.translatable("nerotech.machine.readout.stall"),
                    Component.translatable(BlastFoundryBlockEntity.DETAIL_FOUNDRY_COLD_KEY, menu.detailParam()));
        }
        if (menu.detail() == BlastFoundryBlockEntity.DETAIL_SHORT_BATCH) {
            return Component.translatable("nerotech.machine.status_line",
                    Component.translatable("nerotech.machine.readout.stall"),
                    Component.translatable(BlastFoundryBlockEntity.DETAIL_SHORT_BATCH_KEY));
        }
        // Any detail code outside 20..22 falls back to the generic processing readout.
        return super.statusLine();
    }
}
