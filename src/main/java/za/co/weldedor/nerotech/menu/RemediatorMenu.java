package za.co.weldedor.nerotech.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModMenuTypes;

/**
 * Remediator menu. It has no machine slots of its own; its state is carried in
 * {@link MachineMenu}'s data slots, next to the upgrade and player slots.
 */
public class RemediatorMenu extends MachineMenu {
    /**
     * Zero machine slots, so everything the screen shows comes through the data slots passed to
     * the super constructor.
     */
    private static final int MACHINE_SLOTS = 0;

    /** Client-constructor path — placeholder container and data until the server sync arrives. */
    public RemediatorMenu(int containerId, Inventory playerInventory) {
        // Sizes must match what the server side sends: four slots in the placeholder container and
        // seven data values, or client and server slot indices disagree.
        this(containerId, playerInventory, new SimpleContainer(MACHINE_SLOTS + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(NeroTechMachineBlockEntity.BASE_DATA_COUNT));
    }

    public RemediatorMenu(int containerId, Inventory playerInventory,
                          Container machineContainer, ContainerData data) {
        super(ModMenuTypes.REMEDIATOR.get(), containerId, machineContainer, data, MACHINE_SLOTS);
        // Added after the super call so upgrade and player slots follow the zero machine slots.
        addUpgradeAndPlayerSlots(playerInventory);
    }
}
