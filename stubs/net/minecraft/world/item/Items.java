// Stand-in for Minecraft's Items: the vanilla items NeroTech names and its data files use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BUCKET = register("bucket");
    public static final Item COAL = register("coal");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item GLASS_PANE = register("glass_pane");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item PACKED_ICE = register("packed_ice");
    public static final Item QUARTZ = register("quartz");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item REDSTONE = register("redstone");
    public static final Item SNOW_BLOCK = register("snow_block");
    public static final Item STONE = Registry.register(BuiltInRegistries.ITEM, Identifier.parse("stone"),
            new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket");

    private Items() {
    }

    /**
     * Every item made here is a plain Item stacking to 64, unlike Minecraft, where buckets stack
     * to 16, the water bucket to 1, and items such as cobblestone or oak logs are BlockItems.
     */
    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.parse(name), new Item(new Item.Properties()));
    }
}
