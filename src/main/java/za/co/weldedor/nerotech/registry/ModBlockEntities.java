package za.co.weldedor.nerotech.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerotech.NeroTechCommon;

/**
 * The block entity type registry the machine families register into.
 */
public final class ModBlockEntities {
    public static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, NeroTechCommon.MOD_ID);

    private ModBlockEntities() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
