package za.co.weldedor.nerotech.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;

import za.co.weldedor.nerotech.NeroTechCommon;

/**
 * The data component type registry NeroTech's item data registers into.
 */
public final class ModDataComponents {
    public static final RegistrationProvider<DataComponentType<?>> COMPONENTS =
            RegistrationProvider.get(Registries.DATA_COMPONENT_TYPE, NeroTechCommon.MOD_ID);

    private ModDataComponents() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
