/*
 * Builds the JEI page for one process recipe. setRecipe lays out the item inputs in a three-wide
 * grid and adds an optional catalyst slot. Fluid and gas inputs go side by side under the items,
 * outputs go in a two-wide grid, and fluid and gas outputs stack in a right-hand column.
 * createRecipeExtras then adds the arrow and a text panel whose lines come from summary. A tagged
 * medium gets no slot from mediumSlot, and a tagged fluid input is shown only as a condition in
 * that text. fluidFor turns a medium key into a Fluid, sending gases through NeroTechFluids.
 */
package za.co.weldedor.nerotech.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.recipe.ProcessMedium;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;

/** JEI category that renders a single {@link ProcessRecipe}. */
public final class ProcessRecipeCategory extends AbstractRecipeCategory<RecipeHolder<ProcessRecipe>> {
    private static final int WIDTH = 160;
    private static final int HEIGHT = 74;
    private static final int SLOT = 18;

    private static final int INPUT_X = 0;
    private static final int INPUT_Y = 0;
    /**
     * Evaluates to 38: two item rows of 18 pixels plus a 2-pixel gap, so the medium row sits just
     * below the first six item slots.
     */
    private static final int MEDIA_IN_Y = SLOT * 2 + 2;
    private static final int CATALYST_X = 60;
    private static final int CATALYST_Y = 0;
    private static final int ARROW_X = 58;
    private static final int ARROW_Y = 20;
    private static final int OUTPUT_X = 88;
    private static final int OUTPUT_Y = 0;
    private static final int MEDIA_OUT_X = 128;
    /**
     * Evaluates to 58, so the 16-pixel text panel fills the bottom of the 74-pixel-high page.
     */
    private static final int TEXT_Y = HEIGHT - 16;
    private static final int TEXT_HEIGHT = 16;

    public ProcessRecipeCategory(IGuiHelper guiHelper, IRecipeType<RecipeHolder<ProcessRecipe>> recipeType,
                                 Component title, ItemLike icon) {
        super(recipeType, title, guiHelper.createDrawableItemLike(icon), WIDTH, HEIGHT);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<ProcessRecipe> holder, IFocusGroup focuses) {
        ProcessRecipe r = holder.value();

        List<ProcessRecipe.CountedIngredient> items = r.items();
        for (int i = 0; i < items.size(); i++) {
            // Column is i % 3 and row is i / 3; for example, the fifth item (i = 4) lands at x =
            // 18, y = 18.
            IRecipeSlotBuilder slot = builder.addInputSlot(INPUT_X + (i % 3) * SLOT, INPUT_Y + (i / 3) * SLOT)
                    .setStandardSlotBackground();
            slot.add(items.get(i).ingredient());
            int count = items.get(i).count();
            // A count of one adds no tooltip, so only stacked ingredients show the count line.
            if (count > 1) {
                slot.addRichTooltipCallback((view, tooltip) -> tooltip.add(
                        Component.translatable("gui.nerotech.jei.process.count", count)));
            }
        }

        r.catalyst().ifPresent(catalyst -> {
            IRecipeSlotBuilder slot = builder.addInputSlot(CATALYST_X, CATALYST_Y)
                    .setStandardSlotBackground();
            slot.add(catalyst);
            slot.addRichTooltipCallback((view, tooltip) -> tooltip.add(
                    Component.translatable("gui.nerotech.jei.process.catalyst")));
        });

        // The offsets 0 and 18 place the fluid slot at x = 0 and the gas slot at x = 18, both on
        // the medium row.
        mediumSlot(builder, true, 0 * SLOT, r.fluidIn().orElse(null), false);
        mediumSlot(builder, true, 1 * SLOT, r.gasIn().orElse(null), true);

        List<ProcessRecipe.ChanceResult> results = r.results();
        for (int i = 0; i < results.size(); i++) {
            ProcessRecipe.ChanceResult result = results.get(i);
            // Two columns from x = 88; for example, i = 3 gives x = 106, y = 18.
            IRecipeSlotBuilder slot = builder.addOutputSlot(OUTPUT_X + (i % 2) * SLOT, OUTPUT_Y + (i / 2) * SLOT)
                    .setOutputSlotBackground();
            slot.add(result.create());
            // A guaranteed result gets no chance tooltip.
            if (!result.guaranteed()) {
                // The chance is stored per thousand, so dividing by 10 gives a percentage; 125
                // becomes "12.5". Locale.ROOT keeps the decimal point the same in every client
                // language.
                String percent = String.format(Locale.ROOT, "%.1f", result.chancePermille() / 10.0D);
                slot.addRichTooltipCallback((view, tooltip) -> tooltip.add(
                        Component.translatable("gui.nerotech.jei.process.chance", percent)));
            }
        }

        mediumSlot(builder, false, 0 * SLOT, r.fluidOut().orElse(null), false);
        mediumSlot(builder, false, 1 * SLOT, r.gasOut().orElse(null), true);
    }

    /** Inputs are laid out side by side below the items; outputs stack vertically in their own column. */
    private static void mediumSlot(IRecipeLayoutBuilder builder, boolean input, int offset,
                                   @Nullable ProcessMedium medium, boolean gas) {
        // Tagged media return here without a slot; summary reports a tagged fluid input as text
        // instead.
        if (medium == null || medium.isTag()) {
            return;
        }
        Fluid fluid = fluidFor(medium, gas);
        // An unresolvable key yields EMPTY from fluidFor, so the slot is skipped rather than shown
        // empty.
        if (fluid == Fluids.EMPTY) {
            return;
        }
        // Gas amounts are converted through NeroTechGases.units before becoming a fluid stack
        // amount; liquid amounts are passed unchanged.
        long amount = gas ? NeroTechGases.units(medium.amount()) : medium.amount();
        IRecipeSlotBuilder slot = input
                ? builder.addInputSlot(INPUT_X + offset, MEDIA_IN_Y)
                : builder.addOutputSlot(MEDIA_OUT_X, OUTPUT_Y + offset);
        slot.setStandardSlotBackground().addFluidStack(fluid, amount);
    }

    /** Resolves the medium's fluid; gases go through {@link NeroTechFluids}, invalid keys give {@link Fluids#EMPTY}. */
    static Fluid fluidFor(ProcessMedium medium, boolean gas) {
        // tryParse returns null for a malformed key instead of throwing, so bad recipe data
        // degrades to EMPTY.
        Identifier id = Identifier.tryParse(medium.key());
        if (id == null) {
            return Fluids.EMPTY;
        }
        if (gas) {
            return NeroTechFluids.fluidFor(id);
        }
        Fluid fluid = BuiltInRegistries.FLUID.getValue(id);
        // A null registry lookup is mapped to EMPTY, so callers only ever compare against
        // Fluids.EMPTY.
        return fluid == null ? Fluids.EMPTY : fluid;
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<ProcessRecipe> holder,
                                   IFocusGroup focuses) {
        builder.addRecipeArrow().setPosition(ARROW_X, ARROW_Y);
        // The text spans the full category width so summary lines are not cut short at the arrow
        // column.
        IPlaceable<?> text = builder.addText(summary(holder.value()), WIDTH, TEXT_HEIGHT);
        text.setPosition(0, TEXT_Y);
    }

    /** Energy / min-heat / atmosphere / fluid-tag summary lines for the panel under the slots. */
    static List<FormattedText> summary(ProcessRecipe r) {
        List<FormattedText> lines = new ArrayList<>();
        // This first line is present for every recipe, whatever its conditions.
        lines.add(Component.translatable("gui.nerotech.jei.process.energy",
                Integer.toString(r.energy()), Integer.toString(r.time())));

        List<Component> conditions = new ArrayList<>();
        if (r.minHeat() > 0) {
            conditions.add(Component.translatable("gui.nerotech.jei.process.min_heat",
                    Integer.toString(r.minHeat())));
        }
        r.atmosphere()
                .ifPresent(atm -> conditions.add(Component.translatable("gui.nerotech.jei.process.atmosphere", atm)));
        r.fluidIn().filter(ProcessMedium::isTag).ifPresent(fluid -> conditions.add(
                Component.translatable("gui.nerotech.jei.process.fluid_tag", fluid.id(),
                        Integer.toString(fluid.amount()))));
        // All conditions share one line joined by " · "; for example, a min heat plus an
        // atmosphere gives "heat · atmosphere". With no conditions the panel holds only the energy
        // line.
        if (!conditions.isEmpty()) {
            MutableComponent joined = Component.empty();
            for (int i = 0; i < conditions.size(); i++) {
                if (i > 0) {
                    joined.append(" · ");
                }
                joined.append(conditions.get(i));
            }
            lines.add(joined);
        }
        return lines;
    }
}
