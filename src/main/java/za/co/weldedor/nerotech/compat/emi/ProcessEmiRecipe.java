/*
 * Turns one ProcessRecipe into an EMI page. The constructor sorts item inputs, fluid and gas
 * inputs, an optional catalyst, chance-weighted item results and fluid or gas outputs into
 * separate lists. It then copies them into BasicEmiRecipe's inputs, catalysts and outputs for EMI
 * lookups. addWidgets lays out the same lists in a 160 by 74 panel, so both views show the same
 * content.
 */
package za.co.weldedor.nerotech.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.recipe.ProcessMedium;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;

/** One data-driven process recipe on an individual EMI page. */
final class ProcessEmiRecipe extends BasicEmiRecipe {
    private static final int WIDTH = 160;
    private static final int HEIGHT = 74;
    private static final int SLOT = 18;
    private static final int TEXT_COLOR = 0xFF404040;

    private final List<EmiIngredient> itemInputs = new ArrayList<>();
    private final List<EmiIngredient> mediaInputs = new ArrayList<>();
    private final List<EmiStack> itemOutputs = new ArrayList<>();
    private final List<EmiStack> mediaOutputs = new ArrayList<>();
    @Nullable
    private final EmiIngredient catalyst;
    private final int energy;
    private final int time;

    ProcessEmiRecipe(EmiRecipeCategory category, RecipeHolder<ProcessRecipe> holder) {
        super(category, holder.id().identifier(), WIDTH, HEIGHT);
        final ProcessRecipe recipe = holder.value();
        for (ProcessRecipe.CountedIngredient counted : recipe.items()) {
            itemInputs.add(EmiIngredient.of(counted.ingredient(), counted.count()));
        }
        // The fluid input is added before the gas input, so when both exist the fluid takes the
        // first media slot.
        recipe.fluidIn().map(medium -> medium(medium, false)).ifPresent(mediaInputs::add);
        recipe.gasIn().map(medium -> medium(medium, true)).ifPresent(mediaInputs::add);
        catalyst = recipe.catalyst().map(EmiIngredient::of).orElse(null);

        for (ProcessRecipe.ChanceResult result : recipe.results()) {
            final EmiStack stack = EmiStack.of(result.create());
            if (!result.guaranteed()) {
                // Permille becomes a fraction, so 250 becomes a 0.25 chance. Guaranteed results
                // carry no chance.
                stack.setChance(result.chancePermille() / 1000.0f);
            }
            itemOutputs.add(stack);
        }
        // medium can return a fluid tag ingredient, which is not an EmiStack. The filter drops
        // such outputs, because output lists hold only stacks.
        recipe.fluidOut().map(medium -> medium(medium, false))
                .filter(EmiStack.class::isInstance).map(EmiStack.class::cast).ifPresent(mediaOutputs::add);
        recipe.gasOut().map(medium -> medium(medium, true))
                .filter(EmiStack.class::isInstance).map(EmiStack.class::cast).ifPresent(mediaOutputs::add);
        energy = recipe.energy();
        time = recipe.time();

        // Published inputs list items first, then media, and outputs follow the same order.
        inputs = new ArrayList<>(itemInputs);
        inputs.addAll(mediaInputs);
        catalysts = catalyst == null ? List.of() : List.of(catalyst);
        outputs = new ArrayList<>(itemOutputs);
        outputs.addAll(mediaOutputs);
    }

    /**
     * Gas amounts are scaled with NeroTechGases.units, and fluid amounts pass through unchanged.
     * An unparsable key gives EMPTY. Only fluid keys may be tags. Gas ids resolve through
     * NeroTechFluids.fluidFor, and fluid ids through the registry. A null or empty fluid gives
     * EMPTY.
     */
    private static EmiIngredient medium(ProcessMedium medium, boolean gas) {
        final long amount = gas ? NeroTechGases.units(medium.amount()) : medium.amount();
        final Identifier id = Identifier.tryParse(medium.key());
        if (id == null) {
            return EmiStack.EMPTY;
        }
        if (!gas && medium.isTag()) {
            return EmiIngredient.of(TagKey.create(Registries.FLUID, id), amount);
        }
        final Fluid fluid = gas
                ? NeroTechFluids.fluidFor(id) : BuiltInRegistries.FLUID.getValue(id);
        return fluid != null && fluid != Fluids.EMPTY
                ? EmiStack.of(fluid, amount) : EmiStack.EMPTY;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        // Item inputs fill a three-column grid of 18-pixel cells. Index 4, for example, lands at
        // column 1, row 1, which is (18,18).
        for (int i = 0; i < itemInputs.size(); i++) {
            widgets.addSlot(itemInputs.get(i), i % 3 * SLOT, i / 3 * SLOT);
        }
        for (int i = 0; i < mediaInputs.size(); i++) {
            // Media inputs sit in one row at y 38, placed left to right.
            widgets.addSlot(mediaInputs.get(i), i * SLOT, 38);
        }
        if (catalyst != null) {
            widgets.addSlot(catalyst, 60, 0).catalyst(true);
        }
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 58, 20);
        for (int i = 0; i < itemOutputs.size(); i++) {
            // Item outputs use a two-column grid starting at x 88. Index 3, for example, sits at
            // (106,18). recipeContext ties each output slot to this recipe.
            widgets.addSlot(itemOutputs.get(i), 88 + i % 2 * SLOT, i / 2 * SLOT)
                    .recipeContext(this);
        }
        for (int i = 0; i < mediaOutputs.size(); i++) {
            // Media outputs stack vertically in one column at x 128.
            widgets.addSlot(mediaOutputs.get(i), 128, i * SLOT).recipeContext(this);
        }
        // Energy and time are shown as plain numbers in one line of text along the bottom at y 62.
        widgets.addText(Component.translatable("gui.nerotech.jei.process.energy",
                Integer.toString(energy), Integer.toString(time)), 0, 62, TEXT_COLOR, false);
    }
}
