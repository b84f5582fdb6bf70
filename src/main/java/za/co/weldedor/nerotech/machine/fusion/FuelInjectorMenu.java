package za.co.weldedor.nerotech.machine.fusion;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.MachineMenu;

/**
 * Fuel Injector menu: no machine slots, only the upgrade and player slots.
 */
public class FuelInjectorMenu extends MachineMenu {

    private static final int MACHINE_SLOTS = 0;
    /**
     * Must be at least EXTRA_COUNT plus the base machine's data slots, or the client loses values.
     */
    private static final int DATA_SLOTS = 16;

    /** Client-side factory — no machine slots. */
    public FuelInjectorMenu(int id, Inventory playerInventory) {
        // The client-side container is a placeholder with four slots; the server supplies the real
        // one.
        this(id, playerInventory, new SimpleContainer(MACHINE_SLOTS + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(DATA_SLOTS));
    }

    public FuelInjectorMenu(int id, Inventory playerInventory, Container container, ContainerData data) {
        // Zero machine slots, so slot indices begin at the upgrade slots.
        super(FusionContent.FUEL_INJECTOR_MENU.get(), id, container, data, MACHINE_SLOTS);
        addUpgradeAndPlayerSlots(playerInventory);
    }

    /** An extra value the injector sends in thousandths, as a fraction 0..1. */
    public float extraFraction(int index) {
        return Math.max(0, Math.min(1000, extraValue(index))) / 1000.0F;
    }
}
