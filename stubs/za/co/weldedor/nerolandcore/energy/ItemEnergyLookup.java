// Stand-in for the NeroLand core library's ItemEnergyLookup: the energy store that items of other mods register.
package za.co.weldedor.nerolandcore.energy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ItemEnergyLookup {
    private static final Map<Item, Function<ItemStack, NeroEnergyStorage>> PROVIDERS = new ConcurrentHashMap<>();

    private ItemEnergyLookup() {
    }

    public static void register(Item item, Function<ItemStack, NeroEnergyStorage> provider) {
        PROVIDERS.put(item, provider);
    }

    /** The stack's energy store, or null for an item that has none. */
    @Nullable
    public static NeroEnergyStorage find(ItemStack stack) {
        Function<ItemStack, NeroEnergyStorage> provider = PROVIDERS.get(stack.getItem());
        return provider == null ? null : provider.apply(stack);
    }
}
