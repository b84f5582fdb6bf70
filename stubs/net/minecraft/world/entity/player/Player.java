// Stand-in for Minecraft's Player: a living entity with an inventory and an open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    @Nullable public AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level) {
        super(level);
    }

    private boolean shiftKeyDown;

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** Sneaking: a use then goes to the item rather than the block. */
    public boolean isSecondaryUseActive() {
        return shiftKeyDown;
    }

    /** What the player holds or wears in {@code slot}; armour sits in inventory slots 36 (feet) to 39 (head). */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getMainHandItem();
            case OFFHAND -> getOffhandItem();
            case FEET, LEGS, CHEST, HEAD -> inventory.getItem(36 + slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    /**
     * Always false in this stub; in Minecraft it follows the game mode.
     */
    public boolean isSpectator() {
        return false;
    }

    public boolean isCreative() {
        return false;
    }

    /** Whether the game mode keeps this player from changing the block at {@code pos}. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        // Adventure mode always restricts here, while Minecraft lets the held item's adventure
        // predicates allow it.
        return gameType == GameType.ADVENTURE || gameType == GameType.SPECTATOR;
    }

    public ItemStack getMainHandItem() {
        return inventory.getItem(inventory.selected);
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Opens the provider's menu under a new container id. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        return OptionalInt.of(menu.containerId);
    }
}
