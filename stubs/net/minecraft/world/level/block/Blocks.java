// Stand-in for Minecraft's Blocks: the vanilla blocks NeroTech names.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", 0.0F);
    /** Broken, stone drops cobblestone, as its loot gives. */
    public static final Block STONE = Registry.register(BuiltInRegistries.BLOCK, Identifier.parse("stone"),
            new Block(BlockBehaviour.Properties.of().strength(1.5F)) {
                @Override
                public List<ItemStack> getDrops(BlockState state) {
                    return List.of(new ItemStack(Items.COBBLESTONE));
                }
            });
    public static final Block CHEST = Registry.register(BuiltInRegistries.BLOCK, Identifier.parse("chest"),
            new ChestBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final Block DIRT = register("dirt", 0.5F);
    public static final Block COAL_ORE = register("coal_ore", 3.0F);
    public static final Block IRON_ORE = register("iron_ore", 3.0F);
    /** Unbreakable: a negative destroy time. */
    public static final Block BEDROCK = register("bedrock", -1.0F);

    private Blocks() {
    }

    /**
     * Sets only the destroy time; the game's blocks also carry explosion resistance, map colour
     * and sound, and stone and the ores also require the correct tool.
     */
    private static Block register(String name, float strength) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.parse(name),
                new Block(BlockBehaviour.Properties.of().strength(strength)));
    }
}
