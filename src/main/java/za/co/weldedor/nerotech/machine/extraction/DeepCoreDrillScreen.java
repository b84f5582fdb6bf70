/*
 * Client screen for the drill menu: it reuses ProcessingScreen and replaces the status line only
 * when the synced detail is a drill code and the machine is not running, pairing the readout state
 * with the drill reason.
 */
package za.co.weldedor.nerotech.machine.extraction;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

public class DeepCoreDrillScreen extends ProcessingScreen<ProcessingMenu> {

    public DeepCoreDrillScreen(ProcessingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * A stalled drill shows its drill-specific reason next to the readout state; otherwise the
     * shared status line is used.
     */
    @Override
    protected Component statusLine() {
        int detail = menu.detail();
        // Drill codes start at DETAIL_UNFORMED, so 104 gives index 4, the no-deposit key; shared
        // codes give a negative index and fall through.
        int index = detail - DeepCoreDrillBlockEntity.DETAIL_UNFORMED;
        if (index >= 0 && index < DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS.length
                && menu.status() != MachineStatus.RUNNING) {
            Component state = Component.translatable(
                    "nerotech.machine.readout." + readout().name().toLowerCase(Locale.ROOT));
            return Component.translatable("nerotech.machine.status_line", state,
                    Component.translatable(DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS[index]));
        }
        // Running machines and shared detail codes keep the shared line.
        return super.statusLine();
    }
}
