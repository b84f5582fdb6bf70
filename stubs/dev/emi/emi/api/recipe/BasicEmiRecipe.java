// Stand-in for EMI's BasicEmiRecipe: a recipe whose inputs, catalysts and outputs a subclass fills in.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.Identifier;

public abstract class BasicEmiRecipe implements EmiRecipe {
    protected final EmiRecipeCategory category;
    protected final Identifier id;
    protected final int width;
    protected final int height;
    /**
     * These lists start immutable, so add() on them throws, whereas EMI starts them as mutable
     * lists that subclasses add to.
     */
    protected List<EmiIngredient> inputs = List.of();
    protected List<EmiIngredient> catalysts = List.of();
    protected List<EmiStack> outputs = List.of();

    protected BasicEmiRecipe(EmiRecipeCategory category, Identifier id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public EmiRecipeCategory getCategory() {
        return category;
    }

    @Override
    public Identifier getId() {
        return id;
    }

    @Override
    public List<EmiIngredient> getInputs() {
        return inputs;
    }

    @Override
    public List<EmiIngredient> getCatalysts() {
        return catalysts;
    }

    @Override
    public List<EmiStack> getOutputs() {
        return outputs;
    }
}
