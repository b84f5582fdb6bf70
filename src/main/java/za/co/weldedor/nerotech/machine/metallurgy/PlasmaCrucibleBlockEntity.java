package za.co.weldedor.nerotech.machine.metallurgy;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.heat.ThermalMath;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * The Plasma Crucible: a three-input, one-output processor running
 * {@code ALLOYING} recipes. It supplies its own heat by spending energy to fire
 * (see {@link CrucibleHeat}) and, while idle, applies the hold correction on top
 * of ambient cooling.
 */
public class PlasmaCrucibleBlockEntity extends ProcessingMachineBlockEntity {

    public static final ProcessingSpec SPEC = ProcessingSpec.items(3, 1);

    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

    public PlasmaCrucibleBlockEntity(BlockPos pos, BlockState state) {
        super(MetallurgyContent.PLASMA_CRUCIBLE_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.ALLOYING.get();
    }

    /**
     * Fires one step, paid from the energy buffer at the modifier- and preset-scaled
     * firing cost. Returns -1 when the buffer can't pay, 0 when already at the
     * ceiling, otherwise the energy spent.
     */
    @Override
    protected int supplyHeat(int heatNeeded) {
        // The cost is worked out before the ceiling check, so an empty buffer returns -1 even when
        // heat is already at the ceiling.
        int cost = CrucibleHeat.firingCost(MetallurgySettings.plasmaCrucibleFiringEnergy(),
                modifiers().energyMultiplier() * presetEnergyFactor());
        if (!energyBuffer().has(cost)) {
            return -1;
        }
        int next = CrucibleHeat.fire(heat, MetallurgySettings.plasmaCrucibleFiringHeat(), heatThrottleThreshold(),
                NeroTechConfig.heatCapacity());
        // Energy is consumed only after confirming heat will rise, so a stalled tank is never
        // charged.
        if (next == heat) {
            // At the ceiling: nothing to fire.
            return 0;
        }
        energyBuffer().consume(cost);
        heat = next;
        return cost;
    }

    /**
     * While inactive, applies {@link CrucibleHeat#holdCorrection} after the normal
     * thermal tick.
     */
    @Override
    protected void thermalTick(Level level, BlockPos pos) {
        // While working, the hold does not apply; the recipe's own heat and cooling govern.
        if (active) {
            super.thermalTick(level, pos);
            return;
        }
        // Captured before the normal tick so the correction cancels the cooling that tick applied.
        int before = heat;
        int ambient = ambient(level, pos);
        super.thermalTick(level, pos);
        int correction = CrucibleHeat.holdCorrection(before, ambient,
                NeroTechConfig.thermalEnvLossPermille(), level.getGameTime(),
                MetallurgySettings.plasmaCrucibleHoldIntervalTicks());
        if (correction != 0) {
            // Clamped again because the correction adds heat back after the base tick's own clamp.
            heat = ThermalMath.clampHeat(heat + correction, NeroTechConfig.heatCapacity());
            setChanged();
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.plasma_crucible");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new ProcessingMenu(MetallurgyContent.PLASMA_CRUCIBLE_MENU, containerId, playerInventory,
                this, data, LAYOUT);
    }
}
