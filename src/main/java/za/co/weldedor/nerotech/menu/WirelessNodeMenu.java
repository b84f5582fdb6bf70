package za.co.weldedor.nerotech.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModMenuTypes;

/**
 * Wireless-node menu. A relay has no machine slots, so its GUI is just the live status carried in
 * {@link MachineMenu}'s data slots, plus the upgrade and player slots.
 */
public class WirelessNodeMenu extends MachineMenu {
    /**
     * Zero machine slots, so the GUI shows only synced data plus upgrade and player slots.
     */
    private static final int MACHINE_SLOTS = 0;

    public WirelessNodeMenu(int containerId, Inventory playerInventory) {
        // Placeholder of four container slots and seven data values; both counts must match the
        // server-side menu for the sync to line up.
        this(containerId, playerInventory, new SimpleContainer(MACHINE_SLOTS + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(NeroTechMachineBlockEntity.BASE_DATA_COUNT));
    }

    public WirelessNodeMenu(int containerId, Inventory playerInventory,
                            Container machineContainer, ContainerData data) {
        super(ModMenuTypes.WIRELESS_NODE.get(), containerId, machineContainer, data, MACHINE_SLOTS);
        addUpgradeAndPlayerSlots(playerInventory);
    }
}
