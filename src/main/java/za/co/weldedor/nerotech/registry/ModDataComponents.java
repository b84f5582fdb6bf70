/*
 * Declares two persistent data component types in the data component type registry under
 * NeroTech's namespace. Each one is saved through its value type's codec. Calling init loads the
 * class so both registrations are declared.
 */
package za.co.weldedor.nerotech.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.item.ConfiguratorState;
import za.co.weldedor.nerotech.machine.tank.TankContents;

/**
 * The data component type registry NeroTech's item data registers into, and the process tank's
 * carried contents.
 */
public final class ModDataComponents {
    public static final RegistrationProvider<DataComponentType<?>> COMPONENTS =
            RegistrationProvider.get(Registries.DATA_COMPONENT_TYPE, NeroTechCommon.MOD_ID);

    /**
     * persistent with ConfiguratorState's codec means the value is written out with the item stack
     * that carries it.
     */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<ConfiguratorState>> CONFIGURATOR_STATE =
            COMPONENTS.register("configurator_state",
                    key -> DataComponentType.<ConfiguratorState>builder().persistent(ConfiguratorState.CODEC).build());

    /**
     * Saved the same way, through TankContents.CODEC.
     */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<TankContents>> TANK_CONTENTS =
            COMPONENTS.register("tank_contents",
                    key -> DataComponentType.<TankContents>builder().persistent(TankContents.CODEC).build());

    private ModDataComponents() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
