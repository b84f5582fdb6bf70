package za.co.weldedor.nerotech.machine.multiblock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Block tags the shapes match against, under the {@code nerotech}
 * namespace in the block registry. Datapack-extendable like any
 * vanilla tag.
 */
public final class MultiblockTags {

    /** Frame members of the blast furnace / foundry. */
    public static final TagKey<Block> FOUNDRY_SHELL = blockTag("foundry_shell");

    /** Port blocks accepted on the foundry's surface. */
    public static final TagKey<Block> FOUNDRY_PORTS = blockTag("foundry_ports");

    /** Blocks allowed inside the foundry besides air. */
    public static final TagKey<Block> FOUNDRY_INTERIOR = blockTag("foundry_interior");

    /** Blocks that make up the drill's derrick frame. */
    public static final TagKey<Block> DRILL_DERRICK = blockTag("drill_derrick");

    /**
     * This class only holds constants and cannot be instantiated.
     */
    private MultiblockTags() {
    }

    private static TagKey<Block> blockTag(String path) {
        // Every tag is placed in the nerotech namespace of the block registry, so data files must
        // use the matching paths.
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("nerotech", path));
    }
}
