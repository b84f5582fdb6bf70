/*
 * Shared recipe-reading helpers: codecs for ingredients, results and length-capped lists in data
 * files, plus a bounds-checked list length read from a network buffer.
 */
package za.co.weldedor.nerotech.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class LegacyRecipeData {
    public static final Codec<Ingredient> INGREDIENT = Ingredient.f_290991_;

    /**
     * A result needs an item field and takes an optional count from 1 to 64 defaulting to 1, so a
     * count of 0 or 65 fails to parse.
     */
    static final Codec<ItemStack> RESULT = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.f_257033_.m_194605_().fieldOf("item").forGetter(ItemStack::m_41720_),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ItemStack::m_41613_))
            .apply(instance, ItemStack::new));

    static <T> Codec<List<T>> list(Codec<T> element, int maximum) {
        Function<List<T>, DataResult<List<T>>> validate = entries -> entries.size() <= maximum
                ? DataResult.success(entries)
                : DataResult.error(() -> "Expected at most " + maximum + " recipe entries");
        // The same check runs on decode and encode, so with maximum 3 a four-entry list gives an
        // error, never a truncated list.
        return element.listOf().flatXmap(validate, validate);
    }

    static int size(FriendlyByteBuf buffer, int maximum) {
        int count = buffer.m_130242_();
        // Negative or oversized counts throw before a caller sizes anything from them.
        if (count < 0 || count > maximum) {
            throw new IllegalArgumentException("Invalid NeroTech recipe list size " + count);
        }
        return count;
    }

    private LegacyRecipeData() {
    }
}
