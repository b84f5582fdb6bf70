// Stand-in for the NeroLand core library's ModItems: the core items NeroTech names, registered when the core mod loads.
package za.co.weldedor.nerolandcore.registry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ModItems {
    private static final Item VOID_CRYSTAL_ITEM = Registry.register(BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath("nerolandcore", "void_crystal"), new Item(new Item.Properties()));

    public static final Supplier<Item> VOID_CRYSTAL = () -> VOID_CRYSTAL_ITEM;

    private ModItems() {
    }

    /** Loads the core library's items, as NeoForge does when it loads the core mod. */
    public static void init() {
    }
}
