// Stand-in for EMI's WidgetHolder: keeps the slots, textures and text a recipe lays out.
package dev.emi.emi.api.widget;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.network.chat.Component;

public class WidgetHolder {
    /** A slot: what it shows, where, and whether it is a recipe's output. */
    public static final class SlotWidget {
        private final EmiIngredient stack;
        private final int x;
        private final int y;
        private EmiRecipe recipe;

        SlotWidget(EmiIngredient stack, int x, int y) {
            this.stack = stack;
            this.x = x;
            this.y = y;
        }

        /**
         * The flag is ignored here, whereas EMI's slot keeps it and draws the slot as a catalyst.
         */
        public SlotWidget catalyst(boolean catalyst) {
            return this;
        }

        public SlotWidget recipeContext(EmiRecipe recipe) {
            this.recipe = recipe;
            return this;
        }

        public EmiIngredient stack() {
            return stack;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }

        public boolean isOutput() {
            return recipe != null;
        }
    }

    /** A line of text and where it sits. */
    public record Text(Component text, int x, int y, int color, boolean shadow) {
    }

    private final List<SlotWidget> slots = new ArrayList<>();
    private final List<EmiTexture> textures = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public SlotWidget addSlot(EmiIngredient stack, int x, int y) {
        SlotWidget slot = new SlotWidget(stack, x, y);
        slots.add(slot);
        return slot;
    }

    public void addTexture(EmiTexture texture, int x, int y) {
        // The position is dropped and only the texture is kept.
        textures.add(texture);
    }

    public void addText(Component text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
    }

    public List<SlotWidget> slots() {
        return slots;
    }

    public List<EmiTexture> textures() {
        return textures;
    }

    public List<Text> texts() {
        return texts;
    }
}
