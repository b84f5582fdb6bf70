/*
 * Reaction vat block entity: it runs the generic two-input processing tick and adds empty-bucket
 * handling on top of it. tickMachine compares each input slot's item and count before and after
 * the generic tick and returns one empty bucket per consumed bucket-shaped unit through
 * returnRemainder. extraOutputs separately reports buckets for a recipe's ingredients that a
 * bucket-shaped input matches. Both rely on ContainerRemainders to decide what counts as a bucket.
 */
package za.co.weldedor.nerotech.machine.chemistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * Reaction vat — a two-input processing machine with fluid and gas input and fluid output, that
 * returns empty buckets for consumed bucket-shaped inputs ({@link ContainerRemainders#remainderFor}):
 * one empty bucket per unit consumed, placed in the output slot when it is empty or holds
 * mergeable buckets, otherwise dropped above the block.
 */
public class ReactionVatBlockEntity extends ProcessingMachineBlockEntity {
    /**
     * The first argument, 2, matches the two input slots (0 and 1) that the layout places.
     */
    public static final ProcessingSpec SPEC = new ProcessingSpec(2, false, 1, 8000L, 8000L, 4000L, 0L);

    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .height(186)
            .input(0, 26, 30)
            .input(1, 26, 48)
            .fluidIn(44, 28, 40)
            .gasIn(62, 28, 40)
            .arrow(84, 34, 22, 16)
            .output(0, 110, 30)
            .fluidOut(136, 28, 40)
            .build();

    public ReactionVatBlockEntity(BlockPos pos, BlockState state) {
        super(ChemistryContent.REACTION_VAT_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.REACTING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.reaction_vat");
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        return new ProcessingMenu(ChemistryContent.REACTION_VAT_MENU, windowId, inventory, this, data, LAYOUT);
    }

    /** Snapshot each input item + count, run the generic tick, then return buckets for any
     *  bucket-shaped input slot whose count dropped. */
    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        int inputs = spec.inputs();
        Item[] before = new Item[inputs];
        int[] counts = new int[inputs];
        for (int i = 0; i < inputs; i++) {
            ItemStack stack = items.get(spec.inputSlot(i));
            // A null entry marks a slot that was empty before the tick, so the loop after the tick
            // skips it.
            before[i] = stack.isEmpty() ? null : stack.getItem();
            counts[i] = stack.getCount();
        }

        super.tickMachine(level, pos, state);

        for (int i = 0; i < inputs; i++) {
            if (before[i] == null) continue;
            ItemStack now = items.get(spec.inputSlot(i));
            // If the slot was emptied or now holds a different item, the whole earlier stack
            // counts as used. For example, 3 water buckets before and 2 after gives used = 1,
            // while 3 before and a different item after gives used = 3.
            int left = now.isEmpty() || now.getItem() != before[i] ? 0 : now.getCount();
            int used = counts[i] - left;
            // A zero or negative value means the count stayed the same or grew, so nothing was
            // consumed.
            if (used <= 0) continue;
            String id = BuiltInRegistries.ITEM.getKey(before[i]).toString();
            // The check uses the item that was in the slot before the tick, because the slot may
            // now be empty or hold something else.
            if (ContainerRemainders.remainderFor(id).isEmpty()) continue;
            // One empty bucket is returned per consumed unit, all in a single stack.
            returnRemainder(level, pos, i, new ItemStack(Items.BUCKET, used));
        }
    }

    /** Empty buckets for each recipe ingredient matched by a bucket-shaped input stack. */
    @Override
    protected List<ItemStack> extraOutputs(ProcessRecipe recipe) {
        // For each ingredient, only the first input slot that matches it and holds a bucket-shaped
        // item adds to the total, and the break stops any second slot from counting it again. For
        // example, an ingredient with count 2 matched by a lava bucket gives 2 buckets.
        int buckets = 0;
        for (ProcessRecipe.CountedIngredient counted : recipe.items())
            for (int i = 0; i < spec.inputs(); i++) {
                ItemStack stack = items.get(spec.inputSlot(i));
                if (!stack.isEmpty() && counted.ingredient().test(stack)
                        && ContainerRemainders.remainderFor(
                                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).isPresent()) {
                    buckets += counted.count();
                    break;
                }
            }
        // Returns an immutable empty list when no matched input is bucket-shaped.
        return buckets <= 0 ? List.of() : List.of(new ItemStack(Items.BUCKET, buckets));
    }

    private void returnRemainder(Level level, BlockPos pos, int inputIndex, ItemStack result) {
        int out = spec.outputSlot(0);
        ItemStack slot = items.get(out);
        // An empty output slot takes the whole returned stack.
        if (slot.isEmpty()) {
            items.set(out, result);
        } else if (ItemStack.isSameItemSameComponents(slot, result)
                && slot.getCount() + result.getCount() <= slot.getMaxStackSize()) {
            slot.grow(result.getCount());
        } else {
            // Dropped stacks spawn centred on the block, one block above its base.
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, result);
        }
        // Runs on every path, so the block entity is marked changed whether the buckets were
        // placed, merged or dropped.
        setChanged();
    }
}
