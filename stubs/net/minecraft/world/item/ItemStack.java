// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    /** An item id, a count and the stack's saved components, keyed by their registry id. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            componentsCodec().optionalFieldOf("components", Map.of()).forGetter(stack -> stack.components)
    ).apply(i, (item, count, components) -> {
        ItemStack stack = new ItemStack(item, count);
        stack.components.putAll(components);
        return stack;
    }));

    @Nullable private final Item item;
    private int count;
    /**
     * Starts empty: unlike Minecraft, a stack here does not see its item's default components, so
     * get, has and isSameItemSameComponents look only at values set on it.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.ITEM.isIn(tag, getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public Component getHoverName() {
        // Always the item's translated name; Minecraft would show a custom name or item name
        // component first.
        return Component.translatable(getItem().getDescriptionId());
    }

    public int getMaxStackSize() {
        // Reads the item's default only; in Minecraft a max stack size component on the stack
        // overrides it.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<T> type) {
        return (T) components.remove(type);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() || Objects.equals(a.components, b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    /** The components that have a codec, as a map from component id to its encoded value. */
    private static Codec<Map<DataComponentType<?>, Object>> componentsCodec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Object> components) {
                Map<String, T> fields = new LinkedHashMap<>();
                for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
                    @SuppressWarnings("unchecked")
                    Codec<Object> codec = (Codec<Object>) entry.getKey().codec();
                    if (codec != null) {
                        fields.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(),
                                codec.encodeStart(ops, entry.getValue()).getOrThrow());
                    }
                }
                return DataResult.success(ops.createMap(fields));
            }

            @Override
            public <T> DataResult<Map<DataComponentType<?>, Object>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> {
                    Map<DataComponentType<?>, Object> components = new HashMap<>();
                    for (Map.Entry<String, T> field : fields.entrySet()) {
                        // Keys are read only as plain component ids; Minecraft's component patch
                        // also takes keys starting with '!' that remove a default.
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(field.getKey()));
                        if (type == null || type.codec() == null) {
                            return DataResult.error(() -> "Unknown component " + field.getKey());
                        }
                        DataResult<?> value = type.codec().parse(ops, field.getValue());
                        if (value.error().isPresent()) {
                            return DataResult.error(() -> field.getKey() + ": " + value.error().get());
                        }
                        components.put(type, value.getOrThrow());
                    }
                    return DataResult.success(components);
                });
            }
        };
    }
}
