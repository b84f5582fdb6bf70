package za.co.weldedor.nerotech.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;

/**
 * The menu of a machine: its own slots (added by the subclass), then the
 * {@link NeroTechMachineBlockEntity#UPGRADE_SLOTS} upgrade slots and the player's inventory,
 * with the machine's data ints kept in sync.
 *
 * <p>Data layout: the {@link NeroTechMachineBlockEntity#BASE_DATA_COUNT} base ints (progress,
 * max progress, energy and capacity as 15-bit halves, heat), then the machine's extra ints,
 * read with {@link #extraValue}.
 */
public abstract class MachineMenu extends AbstractContainerMenu {
    /** Column of the upgrade slots, right of the machine area. */
    private static final int UPGRADE_X = 180;

    protected final Container machine;
    protected final ContainerData data;
    protected final int machineSlots;

    protected MachineMenu(MenuType<?> type, int containerId, Container machine, ContainerData data, int machineSlots) {
        super(type, containerId);
        this.machine = machine;
        this.data = data;
        this.machineSlots = machineSlots;
        // Every data int is registered for sync by position. Client and server must pass the same
        // count, or the later indices shift.
        addDataSlots(data);
    }

    /** Where the player's inventory starts; the hotbar is 58 below. */
    protected int playerInventoryY() {
        // This matches the default layout height of 166, since 166 - 82 = 84. The hotbar then sits
        // at 142.
        return 84;
    }

    /** Adds the upgrade slots after the machine slots, then the player's 27 and 9 slots. */
    protected void addUpgradeAndPlayerSlots(Inventory playerInventory) {
        for (int i = 0; i < NeroTechMachineBlockEntity.UPGRADE_SLOTS; i++) {
            // Upgrade slot i uses container index machineSlots + i, 18 px apart from y 8. For
            // example, i = 2 sits at y 44.
            addSlot(new Slot(machine, machineSlots + i, UPGRADE_X, 8 + i * 18));
        }
        int y = playerInventoryY();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the main grid. For example, row 1, col 0 is
                // index 18, drawn at y + 18.
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Player inventory indices 0 to 8 are the hotbar.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, y + 58));
        }
    }

    /** One of the machine's extra data ints. */
    public int extraValue(int index) {
        int at = NeroTechMachineBlockEntity.BASE_DATA_COUNT + index;
        // An index past the synced ints reads 0 instead of throwing. A menu carrying only base
        // data therefore reports 0 for every extra value.
        return at < data.getCount() ? data.get(at) : 0;
    }

    public float workFraction() {
        int max = data.get(1);
        // A max of zero or less gives 0 and avoids dividing by zero. The min keeps progress that
        // overshoots max at 1.
        return max <= 0 ? 0.0F : Math.min(1.0F, (float) data.get(0) / max);
    }

    /** Stored energy, joined from its two 15-bit halves. */
    public long energy() {
        return ProcessingMachineBlockEntity.join(data.get(2), data.get(3));
    }

    public long energyCapacity() {
        return ProcessingMachineBlockEntity.join(data.get(4), data.get(5));
    }

    public float energyFraction() {
        long capacity = energyCapacity();
        // A capacity of zero or less gives 0, and the min keeps the gauge at or below full.
        return capacity <= 0 ? 0.0F : Math.min(1.0F, (float) energy() / capacity);
    }

    public int heat() {
        return data.get(6);
    }

    public float heatFraction() {
        // Math.max(1, ...) guards against a configured capacity of 0. The outer clamp keeps
        // negative heat at 0.
        return Math.max(0.0F, Math.min(1.0F, (float) heat() / Math.max(1, NeroTechConfig.heatCapacity())));
    }

    /** Shift-click: machine and upgrade slots go to the player, the player's stacks into the machine. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // Menu slots below this index are the machine's own slots plus its upgrades. For example,
        // 3 machine slots puts the first upgrade at menu index 3.
        int machineEnd = machineSlots + NeroTechMachineBlockEntity.UPGRADE_SLOTS;
        // Passing true fills the player's slots from the end, so the hotbar fills first.
        boolean moved = index < machineEnd
                ? moveItemStackTo(stack, machineEnd, slots.size(), true)
                : moveItemStackTo(stack, 0, machineEnd, false);
        // Returning EMPTY tells the caller's shift-click loop to stop.
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // This writes the stack back through the slot, so the container is told of the change, and
        // an emptied stack becomes ItemStack.EMPTY.
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes when the machine's container reports the player as no longer valid.
        return machine.stillValid(player);
    }
}
