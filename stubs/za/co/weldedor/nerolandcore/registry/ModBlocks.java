// Stand-in for the NeroLand core library's ModBlocks: the core blocks NeroTech names, registered when the core mod loads.
package za.co.weldedor.nerolandcore.registry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import za.co.weldedor.nerolandcore.storage.CreativeBatteryBlock;

public final class ModBlocks {
    private static final CreativeBatteryBlock CREATIVE_BATTERY_BLOCK = Registry.register(BuiltInRegistries.BLOCK,
            Identifier.fromNamespaceAndPath("nerolandcore", "creative_battery"),
            new CreativeBatteryBlock(BlockBehaviour.Properties.of().strength(-1.0F)));
    private static final BlockEntityType<?> CREATIVE_BATTERY_TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("nerolandcore", "creative_battery"),
            BlockEntityTypeCompat.create((pos, state) -> CREATIVE_BATTERY_BLOCK.newBlockEntity(pos, state), CREATIVE_BATTERY_BLOCK));

    private static final Block BATTERY_BLOCK = Registry.register(BuiltInRegistries.BLOCK,
            Identifier.fromNamespaceAndPath("nerolandcore", "battery"), new Block(BlockBehaviour.Properties.of().strength(3.0F)));

    public static final Supplier<Block> CREATIVE_BATTERY = () -> CREATIVE_BATTERY_BLOCK;
    public static final Supplier<Block> BATTERY = () -> BATTERY_BLOCK;
    public static final Supplier<BlockEntityType<?>> CREATIVE_BATTERY_BE = () -> CREATIVE_BATTERY_TYPE;

    private ModBlocks() {
    }

    /** Loads the core library's blocks, as NeoForge does when it loads the core mod. */
    public static void init() {
    }
}
