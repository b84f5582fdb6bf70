/*
 * Runs the Component Forge as a processing machine over component_forging recipes and keeps
 * clients told which item the matched recipe produces, so a renderer can draw it. On the server,
 * liveResult reads the matched recipe's first result. renderSyncDirty flags a sync only when that
 * item changes, writeRenderExtras sends its registry id, and readRenderExtras rebuilds it as
 * clientResult. currentResult picks the synced or the live value depending on the side. Menus use
 * the fixed LAYOUT built from the shared spec.
 */
package za.co.weldedor.nerotech.machine.components;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/** Component Forge; syncs the current recipe's result item to the client for rendering. */
public class ComponentForgeBlockEntity extends ProcessingMachineBlockEntity {

    public static final ProcessingSpec SPEC = ComponentsSpecs.COMPONENT_FORGE;
    /**
     * ComponentsContent's client-side menu factory reads this same layout, so the server and
     * client build the menu with identical slot and tank positions.
     */
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .height(186)
            .output(0, 110, 39)
            .fluidIn(134, 28, 44)
            .build();

    /** Item the current recipe outputs - render-relevant, so part of the sync gate. */
    @Nullable
    private Item syncedResult;
    /**
     * This is the client copy of the result, and it stays EMPTY until a sync carrying a "Result"
     * entry arrives.
     */
    private ItemStack clientResult = ItemStack.EMPTY;

    // Client only: the renderer's eased boom reach (0 folded, 1 out), kept per forge.
    public boolean displayInit;
    public double displayPos;
    public double prevDisplayPos;
    public long displayLastTick;

    public ComponentForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ComponentsContent.COMPONENT_FORGE_BE.get(), pos, state, SPEC);
    }

    @Nullable
    private Item liveResult() {
        // Returns null when no recipe matches or the matched recipe lists no results. Only the
        // first result is used, so a recipe with several outputs shows just its first item.
        ProcessRecipe recipe = matchedRecipe();
        return recipe == null || recipe.results().isEmpty() ? null
                : recipe.results().get(0).item();
    }

    /** The current result item, for the renderer; on the client, the synced value. */
    public ItemStack currentResult() {
        // When the level is still null, this falls through to the live recipe path instead of
        // returning the synced copy.
        if (level != null && level.isClientSide()) return clientResult;
        Item item = liveResult();
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    @Override
    protected boolean renderSyncDirty() {
        Item now = liveResult();
        // A reference comparison is used, so a change between two items, or to or from null,
        // counts. For example, clearing the inputs sets syncedResult to null and returns true
        // once, then returns false until the result changes again.
        if (now != syncedResult) {
            syncedResult = now;
            return true;
        }
        return false;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        Item item = liveResult();
        // This reads the live recipe again rather than syncedResult. With no result the key is
        // left out, and the reader then turns that into an empty stack.
        if (item != null) tag.putString("Result", BuiltInRegistries.ITEM.getKey(item).toString());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        Identifier id = Identifier.tryParse(input.getStringOr("Result", ""));
        Item item = id == null ? Items.AIR : BuiltInRegistries.ITEM.getValue(id);
        // Both null and air map to EMPTY, so a missing or unparseable entry clears the client
        // result rather than keeping a stale one.
        clientResult = item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.COMPONENT_FORGING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.component_forge");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The server-side menu gets this entity and its data container, while the client factory
        // in ComponentsContent gets only the layout.
        return new ProcessingMenu(ComponentsContent.COMPONENT_FORGE_MENU, id, inv, this, data, LAYOUT);
    }
}
