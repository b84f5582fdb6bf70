package za.co.weldedor.nerotech.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModMenuTypes;

/**
 * Wind turbine menu — a generator with no machine slots of its own, just the upgrade and player
 * slots. Its state lives in {@link MachineMenu}'s data slots.
 */
public class WindTurbineMenu extends MachineMenu {
    /**
     * No machine inventory, so every slot index past the upgrade slots belongs to the player
     * inventory.
     */
    private static final int MACHINE_SLOTS = 0;

    public WindTurbineMenu(int containerId, Inventory playerInventory) {
        // The placeholder sizes of four container slots and seven data values must match the
        // server-side menu so slot and data indices line up.
        this(containerId, playerInventory, new SimpleContainer(MACHINE_SLOTS + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(NeroTechMachineBlockEntity.BASE_DATA_COUNT));
    }

    public WindTurbineMenu(int containerId, Inventory playerInventory,
                           Container machineContainer, ContainerData data) {
        super(ModMenuTypes.WIND_TURBINE.get(), containerId, machineContainer, data, MACHINE_SLOTS);
        addUpgradeAndPlayerSlots(playerInventory);
    }
}
