package za.co.weldedor.nerotech.guide;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.MachineMenu;
import za.co.weldedor.nerotech.registry.ModMenuTypes;

/** Tech guide menu: upgrade and player slots; the tech guide itself is part of the larger program, not this tree. */
public class TechGuideMenu extends MachineMenu {
    private static final int MACHINE_SLOTS = 0;

    /**
     * Client-side constructor. Because MACHINE_SLOTS is zero, the container holds only the upgrade
     * slots.
     */
    public TechGuideMenu(int containerId, Inventory playerInventory) {
        // Placeholder sizes match the server side, so slot and data indices line up.
        this(containerId, playerInventory, new SimpleContainer(MACHINE_SLOTS + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(NeroTechMachineBlockEntity.BASE_DATA_COUNT));
    }

    public TechGuideMenu(int containerId, Inventory playerInventory,
                         Container machineContainer, ContainerData data) {
        // MACHINE_SLOTS is zero, so the menu has no machine slots of its own.
        super(ModMenuTypes.TECH_GUIDE.get(), containerId, machineContainer, data, MACHINE_SLOTS);
        addUpgradeAndPlayerSlots(playerInventory);
    }
}
