/*
 * Runs DRAWING recipes through the shared processing machine with two item inputs and one output.
 * SPEC fixes the slots handed to the superclass, LAYOUT derives the screen arrangement from SPEC,
 * and createMenu opens a ProcessingMenu bound to this entity and its synced data.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * The Filament Spooler: a two-input, one-output item processor running
 * {@code DRAWING} recipes.
 */
public class FilamentSpoolerBlockEntity extends ProcessingMachineBlockEntity {

    public static final ProcessingSpec SPEC = ProcessingSpec.items(2, 1);

    /**
     * The client-side menu factory in MetallurgyContent uses this same LAYOUT, so both sides build
     * the same slot arrangement; it is derived from SPEC, so the two change together.
     */
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

    public FilamentSpoolerBlockEntity(BlockPos pos, BlockState state) {
        super(MetallurgyContent.FILAMENT_SPOOLER_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.DRAWING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.filament_spooler");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The server side passes this entity and data, while the client factory builds its menu
        // from LAYOUT alone.
        return new ProcessingMenu(MetallurgyContent.FILAMENT_SPOOLER_MENU, containerId, playerInventory,
                this, data, LAYOUT);
    }
}
