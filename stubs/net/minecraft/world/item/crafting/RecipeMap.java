// Stand-in for Minecraft's RecipeMap: the recipes a client received, by type.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

public record RecipeMap(List<RecipeHolder<?>> values) {
    public static final RecipeMap EMPTY = new RecipeMap(List.of());

    public static RecipeMap create(Collection<RecipeHolder<?>> recipes) {
        return new RecipeMap(List.copyOf(recipes));
    }

    /**
     * Scans all recipes on each call; the game indexes them by type.
     */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> byType(RecipeType<T> type) {
        @SuppressWarnings("unchecked")
        List<RecipeHolder<T>> typed = values.stream().filter(h -> h.value().getType() == type)
                .map(h -> (RecipeHolder<T>) h).toList();
        return typed;
    }
}
