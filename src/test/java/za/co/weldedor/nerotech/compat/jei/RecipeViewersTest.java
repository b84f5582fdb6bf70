/*
 * Checks that the JEI and EMI plugins present the mod's process recipes: one category per synced
 * recipe type, the machine shown as each category's station, and every shipped recipe listed.
 * Recipes are sent once for the whole class by posting a RecipesReceivedEvent built from the
 * server's recipe manager, before either test registers a plugin. The JEI test fills fresh
 * category, recipe and catalyst registrations, then lays out chosen recipes by id and reads back
 * slot contents, tooltips and panel text. The EMI test registers into one registry and inspects
 * the centrifuge sulfur recipe's station, chance, slots and energy text through a widget holder.
 */
package za.co.weldedor.nerotech.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;

import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.compat.emi.NeroTechEmiPlugin;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

class RecipeViewersTest {
    private static MinecraftServer server;

    @BeforeAll
    static void recipesSent() {
        HostExample.load();
        server = new MinecraftServer();
        // Posted before any test, so the recipe set has already been received when the plugins
        // register.
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(RecipeMap.create(server.getRecipeManager().getRecipes())));
    }

    @SuppressWarnings("unchecked")
    private static RecipeHolder<ProcessRecipe> recipe(String path) {
        // Matches on the path of the recipe id alone and ignores the namespace. The first match
        // wins, and orElseThrow fails the test when none matches. The unchecked cast relies on the
        // caller naming a ProcessRecipe.
        return (RecipeHolder<ProcessRecipe>) server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.id().identifier().getPath().equals(path)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static IRecipeCategory<RecipeHolder<ProcessRecipe>> category(IRecipeCategoryRegistration categories, String path) {
        // Picks a category by the path of its recipe type's uid, and fails the test through
        // orElseThrow when no category matches.
        return (IRecipeCategory<RecipeHolder<ProcessRecipe>>) categories.categories().stream()
                .filter(c -> c.getRecipeType().uid().getPath().equals(path)).findFirst().orElseThrow();
    }

    private static String text(List<FormattedText> lines) {
        // Renders each line as plain text and prints them in List.toString form, so a single line
        // reads as [25.0% chance] and several lines are comma separated.
        return lines.stream().map(FormattedText::getString).toList().toString();
    }

    @Test
    void jeiShowsEachProcessTypeWithItsStationAndEveryShippedRecipe() {
        NeroTechJeiPlugin plugin = new NeroTechJeiPlugin();
        IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration();
        IRecipeRegistration recipes = new IRecipeRegistration();
        IRecipeCatalystRegistration catalysts = new IRecipeCatalystRegistration();
        plugin.registerCategories(categories);
        plugin.registerRecipes(recipes);
        plugin.registerRecipeCatalysts(catalysts);

        // One JEI category is expected for each synced recipe type.
        assertEquals(ModRecipeTypes.syncedTypes().size(), categories.categories().size());
        IRecipeCategory<RecipeHolder<ProcessRecipe>> centrifuging = category(categories, "centrifuging");
        assertEquals(ChemistryContent.CENTRIFUGE_ITEM.get(), centrifuging.getIcon().contents());
        // The centrifuge block is the only station recorded for the centrifuging category.
        assertEquals(List.of(ChemistryContent.CENTRIFUGE.get()), catalysts.stations().get(centrifuging.getRecipeType()));
        // Counts the shipped centrifuging recipes straight from the manager, so the JEI list must
        // hold exactly that many.
        long shipped = server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.value().getType() == ModRecipeTypes.CENTRIFUGING.get()).count();
        assertEquals(shipped, recipes.recipes().get(centrifuging.getRecipeType()).size());

        // Fluid and gas in, gas out: the gas shown as its fluid, a hundred times its units.
        IRecipeLayoutBuilder layout = new IRecipeLayoutBuilder();
        centrifuging.setRecipe(layout, recipe("centrifuging_deuterium_from_hydrogen"), IFocusGroup.EMPTY);
        List<Object> media = layout.slots().stream().flatMap(slot -> slot.contents().stream()).toList();
        // Under the hundred-fold scale described above, the 400 of hydrogen and 100 of deuterium
        // shown stand for 4 and 1 gas units in the recipe.
        assertTrue(media.contains(new IRecipeSlotBuilder.FluidAmount(NeroTechFluids.fluidFor(NeroTechGases.HYDROGEN), 400)), media.toString());
        assertTrue(media.contains(new IRecipeSlotBuilder.FluidAmount(NeroTechFluids.fluidFor(NeroTechGases.DEUTERIUM), 100)), media.toString());

        // A chance output says its chance; the panel text gives energy and time.
        layout = new IRecipeLayoutBuilder();
        IRecipeExtrasBuilder extras = new IRecipeExtrasBuilder();
        centrifuging.setRecipe(layout, recipe("centrifuging_sulfur_from_gunpowder"), IFocusGroup.EMPTY);
        centrifuging.createRecipeExtras(extras, recipe("centrifuging_sulfur_from_gunpowder"), IFocusGroup.EMPTY);
        // Output slots are taken in layout order, and skip(1) picks the second output, which is
        // the chance product.
        IRecipeSlotBuilder coal = layout.slots().stream().filter(IRecipeSlotBuilder::output).skip(1).findFirst().orElseThrow();
        assertEquals("[25.0% chance]", text(coal.tooltip()));
        // Index 1 is the second extras widget, the one holding the energy and time text.
        assertEquals("[20 FE/t for 100 ticks]", text(extras.extras().get(1).lines()));

        // The catalyst slot, the heat and atmosphere conditions.
        layout = new IRecipeLayoutBuilder();
        category(categories, "etching").setRecipe(layout, recipe("etching_logic_chip"), IFocusGroup.EMPTY);
        // The etching catalyst slot is found by its tooltip rather than by its position.
        assertTrue(layout.slots().stream().anyMatch(slot -> text(slot.tooltip()).equals("[Catalyst: not used up]")));
        extras = new IRecipeExtrasBuilder();
        category(categories, "foundry_casting").createRecipeExtras(extras, recipe("foundry_casting_cindersteel_from_hematite"), IFocusGroup.EMPTY);
        // The heat condition appears in the same second extras widget as the energy text.
        assertTrue(text(extras.extras().get(1).lines()).contains("needs 300 heat"));
        extras = new IRecipeExtrasBuilder();
        category(categories, "condensing").createRecipeExtras(extras, recipe("condensing_earthlike"), IFocusGroup.EMPTY);
        // The condensing recipe states its required atmosphere there too, with the atmosphere name
        // in capitals.
        assertTrue(text(extras.extras().get(1).lines()).contains("atmosphere EARTHLIKE"));
    }

    @Test
    void emiShowsTheSameRecipesWithTheirStations() {
        EmiRegistry registry = new EmiRegistry();
        new NeroTechEmiPlugin().register(registry);
        // EMI gets the same number of categories as JEI.
        assertEquals(ModRecipeTypes.syncedTypes().size(), registry.categories().size());
        // Every recipe in the manager, of any type, is expected to become exactly one EMI recipe.
        assertEquals(server.getRecipeManager().getRecipes().size(), registry.recipes().size());

        EmiRecipe sulfur = registry.recipes().stream()
                .filter(r -> r.getId().equals(Identifier.parse("nerotech:centrifuging_sulfur_from_gunpowder"))).findFirst().orElseThrow();
        // The first workstation listed for the sulfur recipe's category is the centrifuge item,
        // read through the EmiStack key.
        assertEquals(ChemistryContent.CENTRIFUGE_ITEM.get(), ((EmiStack) registry.workstations().get(sulfur.getCategory()).get(0)).getKey());
        // Output index 1 is the chance product, and its 0.25 matches the 25.0% shown in JEI.
        assertEquals(0.25F, sulfur.getOutputs().get(1).getChance());
        WidgetHolder widgets = new WidgetHolder();
        sulfur.addWidgets(widgets);
        // One input slot and two output slots are expected: the main product and the chance
        // product.
        assertEquals(1, widgets.slots().stream().filter(slot -> !slot.isOutput()).count());
        assertEquals(2, widgets.slots().stream().filter(WidgetHolder.SlotWidget::isOutput).count());
        // In EMI the energy line is the first text widget, whereas in JEI it is the second extras
        // entry.
        assertEquals("20 FE/t for 100 ticks", widgets.texts().get(0).text().getString());
    }
}
