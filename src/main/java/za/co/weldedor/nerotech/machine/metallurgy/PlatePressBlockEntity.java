/*
 * A plate press that runs pressing recipes, takes only items tagged as press dies in its catalyst
 * slot, and replaces the generic catalyst status codes with die-specific ones. It remembers the
 * registry id of the die last synced so that a die change flags the block entity for a render
 * sync, and it opens the shared processing menu with its own slot layout.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

public class PlatePressBlockEntity extends ProcessingMachineBlockEntity {

    public static final ProcessingSpec SPEC = new ProcessingSpec(1, true, 1,
            4_000L, 0L, 0L, 0L);

    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .catalystHint(() -> new ItemStack(MetallurgyContent.PLATE_DIE.get()), "nerotech.gui.slot.die")
            .fluidIn(62, 28, 24)
            .build();

    /**
     * Starts empty, so an empty slot reports no change on the first check, while a die already in
     * the slot reports one.
     */
    private String syncedDie = "";

    public PlatePressBlockEntity(BlockPos pos, BlockState state) {
        super(MetallurgyContent.PLATE_PRESS_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.PRESSING.get();
    }

    @Override
    protected boolean isValidCatalyst(ItemStack stack) {
        return stack.is(MetallurgyContent.PRESS_DIES);
    }

    @Override
    protected int refineStarvedDetail(Level level, int detailCode) {
        // remap the generic catalyst detail codes to the press's die-specific ones
        if (detailCode == DETAIL_NEEDS_CATALYST) {
            return DETAIL_NEEDS_DIE;
        } else if (detailCode == DETAIL_NO_RECIPE && !items.get(SPEC.catalystSlot()).isEmpty()) {
            return DETAIL_WRONG_DIE;
        }

        return detailCode;
    }

    public String die() {
        ItemStack stack = items.get(SPEC.catalystSlot());
        // Returns the die's registry id, or an empty string when the slot is empty, so
        // renderSyncDirty can compare plain strings.
        return stack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    @Override
    protected boolean renderSyncDirty() {
        String die = die();
        if (die.equals(syncedDie)) {
            return false;
        }

        syncedDie = die;
        return true;
    }

    public Component getDisplayName() {
        return Component.translatable("container.nerotech.plate_press");
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ProcessingMenu(MetallurgyContent.PLATE_PRESS_MENU, containerId, playerInventory, this,
                data, LAYOUT);
    }
}
