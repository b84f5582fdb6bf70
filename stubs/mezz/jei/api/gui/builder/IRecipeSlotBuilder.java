// Stand-in for JEI's IRecipeSlotBuilder: one input or output slot, kept with what it holds and its tooltip lines.
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

/**
 * Unlike JEI, where this is an interface whose slots JEI draws, this class only records the
 * position, background name, contents and tooltip callbacks; tooltip() reruns the callbacks into a
 * new list, passing the builder as the view.
 */
public class IRecipeSlotBuilder {
    /** A fluid amount a slot shows. */
    public record FluidAmount(Fluid fluid, long amount) {
    }

    /** Adds lines to a slot's tooltip. */
    @FunctionalInterface
    public interface RichTooltipCallback {
        void onRichTooltip(Object view, List<FormattedText> tooltip);
    }

    private final boolean output;
    private final int x;
    private final int y;
    private final List<Object> contents = new ArrayList<>();
    private final List<RichTooltipCallback> tooltips = new ArrayList<>();
    private String background = "none";

    public IRecipeSlotBuilder(boolean output, int x, int y) {
        this.output = output;
        this.x = x;
        this.y = y;
    }

    public IRecipeSlotBuilder setStandardSlotBackground() {
        background = "standard";
        return this;
    }

    public IRecipeSlotBuilder setOutputSlotBackground() {
        background = "output";
        return this;
    }

    public IRecipeSlotBuilder add(Ingredient ingredient) {
        contents.add(ingredient);
        return this;
    }

    public IRecipeSlotBuilder add(ItemStack stack) {
        contents.add(stack);
        return this;
    }

    public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
        contents.add(new FluidAmount(fluid, amount));
        return this;
    }

    public IRecipeSlotBuilder addRichTooltipCallback(RichTooltipCallback callback) {
        tooltips.add(callback);
        return this;
    }

    public boolean output() {
        return output;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public String background() {
        return background;
    }

    public List<Object> contents() {
        return contents;
    }

    /** The lines the slot's tooltip callbacks add. */
    public List<FormattedText> tooltip() {
        List<FormattedText> lines = new ArrayList<>();
        tooltips.forEach(callback -> callback.onRichTooltip(this, lines));
        return lines;
    }
}
