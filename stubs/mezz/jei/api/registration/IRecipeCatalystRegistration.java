// Stand-in for JEI's IRecipeCatalystRegistration: keeps the stations a plugin names for each recipe type.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.level.ItemLike;

public class IRecipeCatalystRegistration {
    private final Map<IRecipeType<?>, List<ItemLike>> stations = new LinkedHashMap<>();

    public void addCraftingStation(IRecipeType<?> type, ItemLike... station) {
        stations.computeIfAbsent(type, key -> new ArrayList<>()).addAll(List.of(station));
    }

    public Map<IRecipeType<?>, List<ItemLike>> stations() {
        return stations;
    }
}
