// Stand-in for Minecraft's Ingredient: an item id or #tag that tests item stacks.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * Reads and writes one item id or #tag string; Minecraft's ingredient codec also takes a list
     * of ids, and rejects air, which parse here accepts as a registered item.
     */
    public static final Codec<Ingredient> CODEC = Codec.STRING.comapFlatMap(Ingredient::parse, Ingredient::toString);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.<RegistryFriendlyByteBuf>cast().map(text -> parse(text).getOrThrow(), Ingredient::toString);

    private final String text;
    private final Predicate<Item> test;

    private Ingredient(String text, Predicate<Item> test) {
        this.text = text;
        this.test = test;
    }

    public static Ingredient of(ItemLike item) {
        Item wanted = item.asItem();
        return new Ingredient(BuiltInRegistries.ITEM.getKey(wanted).toString(), candidate -> candidate == wanted);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient("#" + tag.location(), item -> BuiltInRegistries.ITEM.isIn(tag, item));
    }

    private static DataResult<Ingredient> parse(String text) {
        boolean isTag = text.startsWith("#");
        Identifier id = Identifier.tryParse(isTag ? text.substring(1) : text);
        if (id == null) {
            return DataResult.error(() -> "Not a valid item or tag: " + text);
        }
        if (isTag) {
            return DataResult.success(of(TagKey.create(Registries.ITEM, id)));
        }
        return BuiltInRegistries.ITEM.containsKey(id) ? DataResult.success(of(BuiltInRegistries.ITEM.getValue(id)))
                : DataResult.error(() -> "Unknown item '" + text + "'");
    }

    /** The items this ingredient accepts, in registry order. */
    public List<Item> items() {
        return BuiltInRegistries.ITEM.stream().filter(test).toList();
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && test.test(stack.getItem());
    }

    @Override
    public String toString() {
        return text;
    }
}
