// Stand-in for EMI's EmiRecipe: a recipe as EMI shows it.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import net.minecraft.resources.Identifier;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    Identifier getId();

    List<EmiIngredient> getInputs();

    List<EmiIngredient> getCatalysts();

    List<EmiStack> getOutputs();

    void addWidgets(WidgetHolder widgets);
}
