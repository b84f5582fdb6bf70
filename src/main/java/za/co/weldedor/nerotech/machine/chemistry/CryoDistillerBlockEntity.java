package za.co.weldedor.nerotech.machine.chemistry;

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
 * Cryo distiller — a processing machine with a cold speed modifier: the lower the ambient
 * value, the faster it runs (see {@link CryoSpeed}). The only change to the generic machine is
 * the {@link #presetSpeedFactor()} override.
 */
public class CryoDistillerBlockEntity extends ProcessingMachineBlockEntity {
    /**
     * One input slot and one output; the last three capacities feed the gas input and the fluid
     * and gas outputs the layout draws.
     */
    public static final ProcessingSpec SPEC = new ProcessingSpec(1, false, 1, 0L, 4000L, 4000L, 4000L);

    /**
     * Layout coordinates are in screen pixels; each tank is 28 wide and 40 tall.
     */
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .height(186)
            .input(0, 26, 30)
            .gasIn(44, 28, 40)
            .arrow(66, 34, 22, 16)
            .output(0, 94, 30)
            .fluidOut(116, 28, 40)
            .gasOut(136, 28, 40)
            .build();

    public CryoDistillerBlockEntity(BlockPos pos, BlockState state) {
        // The type is fetched at construction, so block entities can only be created after
        // registration completes.
        super(ChemistryContent.CRYO_DISTILLER_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.CRYO_DISTILLING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.cryo_distiller");
    }

    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory inventory, Player player) {
        // The server-side menu passes this and data so progress syncs; the client-side factory in
        // ChemistryContent omits them.
        return new ProcessingMenu(ChemistryContent.CRYO_DISTILLER_MENU, windowId, inventory, this, data, LAYOUT);
    }

    /** The modifier: cold makes it quicker (everything else stays the generic behavior). */
    @Override
    public double presetSpeedFactor() {
        // Multiplies onto any generic preset factor rather than replacing it.
        return super.presetSpeedFactor() * CryoSpeed.factor(ambient());
    }
}
