// Stand-in for EMI's EmiRecipeCategory: a kind of recipe, its id and its icon.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.Identifier;

public class EmiRecipeCategory {
    private final Identifier id;
    private final EmiStack icon;

    public EmiRecipeCategory(Identifier id, EmiStack icon) {
        this.id = id;
        this.icon = icon;
    }

    public Identifier getId() {
        return id;
    }

    public EmiStack getIcon() {
        return icon;
    }
}
