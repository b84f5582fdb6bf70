package za.co.weldedor.nerotech.fluid;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.platform.Services;
import za.co.weldedor.nerotech.registry.RegistrationProvider;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's fluids: the three liquids, each as a source and a flowing form, and one
 * transport fluid per gas, which carries the gas through anything that only knows fluids.
 */
public final class NeroTechFluids {
    public static final RegistrationProvider<Fluid> FLUIDS = RegistrationProvider.get(Registries.FLUID, NeroTechCommon.MOD_ID);

    public static final RegistryEntry<FlowingFluid> CRYO_COOLANT = liquid(NeroTechLiquid.CRYO_COOLANT, true);
    public static final RegistryEntry<FlowingFluid> FLOWING_CRYO_COOLANT = liquid(NeroTechLiquid.CRYO_COOLANT, false);
    public static final RegistryEntry<FlowingFluid> SULFURIC_ACID = liquid(NeroTechLiquid.SULFURIC_ACID, true);
    public static final RegistryEntry<FlowingFluid> FLOWING_SULFURIC_ACID = liquid(NeroTechLiquid.SULFURIC_ACID, false);
    public static final RegistryEntry<FlowingFluid> POLYMER_RESIN = liquid(NeroTechLiquid.POLYMER_RESIN, true);
    public static final RegistryEntry<FlowingFluid> FLOWING_POLYMER_RESIN = liquid(NeroTechLiquid.POLYMER_RESIN, false);

    /** One transport fluid per canonical gas id, registered under the gas's path. */
    private static final Map<Identifier, RegistryEntry<Fluid>> GASES = new LinkedHashMap<>();

    static {
        for (Identifier gas : NeroTechGases.ALL) {
            // Keyed by the canonical gas id but registered under its path alone, in NeroTech's
            // namespace.
            GASES.put(gas, FLUIDS.register(gas.getPath(), key -> Services.FLUIDS.createGasFluid(gas)));
        }
    }

    /**
     * These fields must come after the static block. Static initializers run in textual order, so
     * any earlier lookup would find an empty map and store null.
     */
    public static final RegistryEntry<Fluid> HYDROGEN = GASES.get(NeroTechGases.HYDROGEN);
    public static final RegistryEntry<Fluid> OXYGEN = GASES.get(NeroTechGases.OXYGEN);

    private NeroTechFluids() {
    }

    private static RegistryEntry<FlowingFluid> liquid(NeroTechLiquid liquid, boolean source) {
        return FLUIDS.register(source ? liquid.id() : liquid.flowingId(),
                key -> (FlowingFluid) Services.FLUIDS.createLiquid(liquid, source));
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }

    /** The transport fluid of a gas (legacy ids included), or {@link Fluids#EMPTY} for none. */
    public static Fluid fluidFor(@Nullable Identifier gas) {
        // GASES holds only canonical keys, so legacy ids are mapped to their canonical id before
        // the lookup.
        RegistryEntry<Fluid> entry = gas == null ? null : GASES.get(NeroTechGases.canonical(gas));
        return entry == null ? Fluids.EMPTY : entry.get();
    }

    /** The gas a transport fluid carries, or {@code null} for any other fluid. */
    @Nullable
    public static Identifier gasFor(Fluid fluid) {
        return fluid instanceof GasFluid gasFluid ? gasFluid.gas() : null;
    }

    /** A gas store seen as a fluid store of its transport fluid. */
    public static NeroFluidStorage asFluid(NeroGasStorage gas) {
        return new NeroFluidStorage() {
            @Override
            public Fluid getFluid() {
                // An empty gas store reports the empty fluid, whatever gas id it still names.
                return gas.getAmount() > 0 ? fluidFor(gas.getGas()) : Fluids.EMPTY;
            }

            @Override
            public long getAmount() {
                return gas.getAmount();
            }

            @Override
            public long getCapacity() {
                return gas.getCapacity();
            }

            @Override
            public long fill(Fluid fluid, long amount, boolean simulate) {
                Identifier carried = gasFor(fluid);
                // Only transport fluids fill the store, and they fill it with the gas they carry.
                // Any other fluid is refused with 0.
                return carried == null ? 0L : gas.fill(carried, amount, simulate);
            }

            @Override
            public long drain(long amount, boolean simulate) {
                // Drains by amount alone. Callers learn what came out from getFluid before
                // draining.
                return gas.drain(amount, simulate);
            }
        };
    }
}
