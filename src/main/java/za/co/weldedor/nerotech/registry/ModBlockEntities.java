package za.co.weldedor.nerotech.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;

/**
 * The block entity type registry the machine families register into, and the process tank's type.
 */
public final class ModBlockEntities {
    public static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, NeroTechCommon.MOD_ID);

    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ProcessTankBlockEntity>> PROCESS_TANK =
            BLOCK_ENTITIES.register("process_tank",
                    key -> BlockEntityTypeCompat.create(ProcessTankBlockEntity::new, ModBlocks.PROCESS_TANK.get()));

    private ModBlockEntities() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
