package za.co.weldedor.nerotech.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

class ProcessRecipeLoadingTest {
    @BeforeAll
    static void register() {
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

        Optional<RecipeHolder<ProcessRecipe>> found = recipes.getRecipeFor(ModRecipeTypes.CRYO_DISTILLING.get(),
                input(new ItemStack(Items.COAL)), server.overworld(), null);
        assertEquals("nerotech:cryo_distilling_carbon_dioxide_from_coal", found.orElseThrow().id().identifier().toString());
        ProcessRecipe recipe = found.get().value();
        assertEquals(100, recipe.time());
        assertEquals(new ProcessMedium("nerotech:carbon_dioxide", 2), recipe.gasOut().orElseThrow());

        assertTrue(recipes.getRecipeFor(ModRecipeTypes.CRYO_DISTILLING.get(), input(new ItemStack(Items.COBBLESTONE)),
                server.overworld(), null).isEmpty());
        // Another type's recipes are not offered for the same inputs.
        assertTrue(recipes.getRecipeFor(ModRecipeTypes.PRESSING.get(), input(new ItemStack(Items.COAL)),
                server.overworld(), null).isEmpty());
    }

    @Test
    void malformedRecipeIsRefusedWithTheCodecsError() {
        var tooShort = RecipeManager.parse(JsonParser.parseString(
                "{\"type\":\"nerotech:pressing\",\"time\":0,\"items\":[{\"ingredient\":\"minecraft:coal\"}]}"));
        assertTrue(tooShort.error().orElseThrow().contains("time"), tooShort.error().get());

        var unknownItem = RecipeManager.parse(JsonParser.parseString(
                "{\"type\":\"nerotech:pressing\",\"results\":[{\"item\":\"nerotech:no_such_item\"}]}"));
        assertTrue(unknownItem.error().orElseThrow().contains("no_such_item"), unknownItem.error().get());
    }
}
