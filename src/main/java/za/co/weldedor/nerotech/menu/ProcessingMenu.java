package za.co.weldedor.nerotech.menu;

import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;

/**
 * The menu every processing machine shares: its slots placed by a {@link ProcessingLayout},
 * and the status, detail, heat, energy rate and tanks decoded from
 * {@link ProcessingMachineBlockEntity}'s {@code X_*} and {@code TANK_*} data.
 *
 * <p>The menu type is passed as its registry entry and read when the menu is built, so a
 * type's own factory can name the entry it is being assigned to.
 */
public class ProcessingMenu extends MachineMenu {
    private final ProcessingLayout layout;

    /** Client side: placeholder slots and data until the server's sync arrives. */
    public ProcessingMenu(Supplier<MenuType<ProcessingMenu>> type, int containerId, Inventory playerInventory,
                          ProcessingLayout layout) {
        // Placeholders sized slotCount + UPGRADE_SLOTS and DATA_COUNT keep client slot and data
        // indices matching the server's.
        this(type, containerId, playerInventory,
                new SimpleContainer(layout.spec().slotCount() + NeroTechMachineBlockEntity.UPGRADE_SLOTS),
                new SimpleContainerData(ProcessingMachineBlockEntity.DATA_COUNT), layout);
    }

    public ProcessingMenu(Supplier<MenuType<ProcessingMenu>> type, int containerId, Inventory playerInventory,
                          Container machine, ContainerData data, ProcessingLayout layout) {
        // Passing slotCount as machineSlots makes the upgrade slots start right after the spec's
        // slots in the container.
        super(type.get(), containerId, machine, data, layout.spec().slotCount());
        this.layout = layout;
        ProcessingSpec spec = layout.spec();
        // Menu order is inputs, then the catalyst, then outputs. quickMoveStack treats the first
        // slotCount menu slots as the machine's, so the number of slots added here has to match
        // slotCount.
        for (int i = 0; i < spec.inputs(); i++) {
            int[] at = layout.input(i);
            addSlot(new Slot(machine, spec.inputSlot(i), at[0], at[1]));
        }
        if (spec.catalyst()) {
            int[] at = layout.catalyst();
            // The layout keeps a catalyst position exactly when spec.catalyst() is true, so at is
            // not null here.
            addSlot(new Slot(machine, spec.catalystSlot(), at[0], at[1]));
        }
        for (int i = 0; i < spec.outputs(); i++) {
            int[] at = layout.output(i);
            addSlot(new Slot(machine, spec.outputSlot(i), at[0], at[1]) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Outputs take items neither by hand nor by shift-click, since moveItemStackTo
                    // checks mayPlace.
                    return false;
                }
            });
        }
        // Added last, so the upgrade and player slots follow every machine slot in the menu.
        addUpgradeAndPlayerSlots(playerInventory);
    }

    @Override
    protected int playerInventoryY() {
        // For the default height of 166 this gives 84, the same as the base menu.
        return layout.height() - 82;
    }

    public ProcessingLayout layout() {
        return layout;
    }

    public MachineStatus status() {
        // The status is carried as an ordinal among the extra ints. With no extra data, extraValue
        // gives 0.
        return MachineStatus.byOrdinal(extraValue(ProcessingMachineBlockEntity.X_STATUS));
    }

    public boolean working() {
        return status() == MachineStatus.RUNNING;
    }

    /** One of the {@code DETAIL_*} reasons, or {@link ProcessingMachineBlockEntity#DETAIL_NONE}. */
    public int detail() {
        return extraValue(ProcessingMachineBlockEntity.X_DETAIL);
    }

    public int detailParam() {
        return extraValue(ProcessingMachineBlockEntity.X_DETAIL_PARAM);
    }

    public Integer heatAvailable() {
        return extraValue(ProcessingMachineBlockEntity.X_HEAT);
    }

    public int energyRate() {
        return extraValue(ProcessingMachineBlockEntity.X_ENERGY_RATE);
    }

    /** Tank 0..3: fluid in, fluid out, gas in, gas out. */
    public int tankMedium(int tank) {
        return extraValue(tankBase(tank));
    }

    public long tankAmount(int tank) {
        // Each tank takes TANK_STRIDE extra ints. The medium is at the tank's base, the amount
        // halves at +1 and +2, and the capacity halves at +3 and +4.
        return ProcessingMachineBlockEntity.join(extraValue(tankBase(tank) + 1), extraValue(tankBase(tank) + 2));
    }

    public long tankCapacity(int tank) {
        return ProcessingMachineBlockEntity.join(extraValue(tankBase(tank) + 3), extraValue(tankBase(tank) + 4));
    }

    private static int tankBase(int tank) {
        // For example, tank 2 starts at X_TANKS + 2 * TANK_STRIDE.
        return ProcessingMachineBlockEntity.X_TANKS + tank * ProcessingMachineBlockEntity.TANK_STRIDE;
    }
}
