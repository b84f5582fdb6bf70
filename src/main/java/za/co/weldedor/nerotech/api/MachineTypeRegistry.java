package za.co.weldedor.nerotech.api;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerolandcore.platform.FluidLookup;
import za.co.weldedor.nerolandcore.platform.GasLookup;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/**
 * The capability surfaces a machine exposes to cables, pipes and other mods, and their
 * registration with the core library's storage lookups.
 */
public final class MachineTypeRegistry {
    /** What a neighbour can reach through a machine's faces. */
    public enum Surface {
        ITEM,
        ENERGY,
        FLUID,
        GAS
    }

    private MachineTypeRegistry() {
    }

    /**
     * Makes each type's storage findable on {@code surface}. Items need no lookup: a machine is
     * a {@code Container}, whose slot rules already gate what automation may place.
     */
    public static void register(Surface surface, List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> types) {
        // Each supplier is resolved here, so call this only once the block entity types are
        // registered.
        for (Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>> type : types) {
            switch (surface) {
                // Energy ignores the side: every face reaches the same store.
                case ENERGY -> EnergyLookup.INSTANCE.register(type.get(), (machine, side) -> machine.getEnergy());
                // Fluid and gas pass the queried side on to the machine.
                case FLUID -> FluidLookup.INSTANCE.register(type.get(), NeroTechMachineBlockEntity::fluidStorage);
                case GAS -> GasLookup.INSTANCE.register(type.get(), NeroTechMachineBlockEntity::gasStorage);
                case ITEM -> { }
            }
        }
    }
}
