// Stand-in for Minecraft's BuiltInRegistries: the registries NeroTech reads, with the vanilla entries it names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, Identifier.parse("air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Identifier.parse("air"));
    public static final Registry<Fluid> FLUID = new Registry<>(Registries.FLUID, Identifier.parse("empty"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE, null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB, null);

    static {
        // The vanilla entries are registered once, whichever class is touched first.
        for (String name : new String[] {"material.Fluids", "block.Blocks"}) {
            // Loading these classes runs their static initialisers, which fill the registries
            // above on first use of this class; Minecraft fills its registries in its own
            // bootstrap step instead.
            load("net.minecraft.world.level." + name);
        }
        load("net.minecraft.world.item.Items");
    }

    private BuiltInRegistries() {
    }

    private static void load(String name) {
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The registry stored under {@code key}, for mods registering by key. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(net.minecraft.resources.ResourceKey<? extends Registry<T>> key) {
        // Only these eleven registries are searched, so any other key throws below; Minecraft's
        // root registry holds many more.
        for (Registry<?> registry : new Registry<?>[] {BLOCK, ITEM, FLUID, BLOCK_ENTITY_TYPE, RECIPE_TYPE,
                RECIPE_SERIALIZER, SOUND_EVENT, PARTICLE_TYPE, MENU, DATA_COMPONENT_TYPE, CREATIVE_MODE_TAB}) {
            if (registry.key().equals(key)) {
                return (Registry<T>) registry;
            }
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
