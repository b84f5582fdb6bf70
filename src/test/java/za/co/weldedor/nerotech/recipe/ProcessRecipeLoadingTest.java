/*
 * Loads the shipped recipes through a fresh server's RecipeManager and checks that they load with
 * no errors. Each process recipe must be found for exactly its own inputs, and not for other
 * inputs or another recipe type. Malformed recipe JSON must be refused with an error that names
 * the bad field or item. Inputs are ProcessRecipeInput values carrying items, a catalyst, a fluid
 * and a gas with their amounts, a minimum heat and an atmosphere.
 */
package za.co.weldedor.nerotech.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

class ProcessRecipeLoadingTest {
    @BeforeAll
    static void register() {
        // Runs once for the class, before any server is created.
        HostExample.load();
    }

    private static ProcessRecipeInput input(ItemStack stack) {
        return ProcessRecipeInput.ofItems(List.of(stack));
    }

    @Test
    void shippedRecipeLoadsAndMatchesOnlyItsInputs() {
        MinecraftServer server = new MinecraftServer();
        RecipeManager recipes = server.getRecipeManager();
        assertEquals(java.util.Map.of(), recipes.loadErrors());

        // Coal with 200 of oxygen, no catalyst, no fluid, no heat and an empty atmosphere.
        ProcessRecipeInput coalInOxygen = new ProcessRecipeInput(List.of(new ItemStack(Items.COAL)), ItemStack.EMPTY,
                null, 0, NeroTechGases.OXYGEN, 200, 0, "");
        RecipeHolder<ProcessRecipe> found = recipes.getRecipeFor(ModRecipeTypes.CRYO_DISTILLING.get(), coalInOxygen,
                server.overworld()).orElseThrow();
        assertEquals("nerotech:cryo_distilling_carbon_dioxide_from_coal", found.id().identifier().toString());
        ProcessRecipe recipe = found.value();
        assertEquals(100, recipe.time());
        assertEquals(new ProcessMedium("nerotech:carbon_dioxide", 2), recipe.gasOut().orElseThrow());

        // Cobblestone alone matches no cryo distilling recipe.
        assertTrue(recipes.getRecipeFor(ModRecipeTypes.CRYO_DISTILLING.get(), input(new ItemStack(Items.COBBLESTONE)),
                server.overworld(), null).isEmpty());
        // Another type's recipes are not offered for the same inputs.
        assertTrue(recipes.getRecipeFor(ModRecipeTypes.PRESSING.get(), input(new ItemStack(Items.COAL)),
                server.overworld(), null).isEmpty());
    }

    /** The game defines no order among recipes of one type: each must be the one found for exactly its inputs. */
    @Test
    void eachShippedRecipeRunsForExactlyItsInputs() {
        MinecraftServer server = new MinecraftServer();
        RecipeManager recipes = server.getRecipeManager();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (!(holder.value() instanceof ProcessRecipe recipe)) {
                continue;
            }
            // Each counted ingredient becomes a stack of the first item it lists, at the count the
            // recipe asks for.
            List<ItemStack> items = recipe.items().stream()
                    .map(counted -> new ItemStack(counted.ingredient().items().get(0), counted.count())).toList();
            ItemStack catalyst = recipe.catalyst().map(ingredient -> new ItemStack(ingredient.items().get(0))).orElse(ItemStack.EMPTY);
            // A recipe with no fluid input is sent minecraft:empty at amount 0, and one with no
            // gas input a null gas id with amount 0.
            ProcessMedium fluid = recipe.fluidIn().orElse(new ProcessMedium("minecraft:empty", 0));
            ProcessMedium gas = recipe.gasIn().orElse(null);
            ProcessRecipeInput input = new ProcessRecipeInput(items, catalyst,
                    BuiltInRegistries.FLUID.getValue(Identifier.parse(fluid.id())), fluid.amount(),
                    gas == null ? null : Identifier.parse(gas.id()), gas == null ? 0 : gas.amount() * 100L,
                    recipe.minHeat(), recipe.atmosphere().orElse(""));
            // orElseThrow fails the test when the built input finds no recipe, and a different
            // recipe id fails the equality.
            assertEquals(holder.id(), recipes.getRecipeFor(recipe.getType(), input, server.overworld()).orElseThrow().id());
        }
    }

    @Test
    void malformedRecipeIsRefusedWithTheCodecsError() {
        // A pressing recipe with time 0 must be refused with an error that names time.
        var tooShort = RecipeManager.parse(JsonParser.parseString(
                "{\"type\":\"nerotech:pressing\",\"time\":0,\"items\":[{\"ingredient\":\"minecraft:coal\"}]}"));
        // The error text is passed as the assertion message, so a failing run shows the codec's
        // own words.
        assertTrue(tooShort.error().orElseThrow().contains("time"), tooShort.error().get());

        // An item id that is not registered must be refused with an error that names it.
        var unknownItem = RecipeManager.parse(JsonParser.parseString(
                "{\"type\":\"nerotech:pressing\",\"results\":[{\"item\":\"nerotech:no_such_item\"}]}"));
        assertTrue(unknownItem.error().orElseThrow().contains("no_such_item"), unknownItem.error().get());
    }
}
