package za.co.weldedor.nerotech.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.menu.RemediatorMenu;
import za.co.weldedor.nerotech.menu.WindTurbineMenu;
import za.co.weldedor.nerotech.menu.WirelessNodeMenu;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's menu types; the machine families register theirs into {@link #MENUS}.
 */
public final class ModMenuTypes {
    public static final RegistrationProvider<MenuType<?>> MENUS = RegistrationProvider.get(Registries.MENU, NeroTechCommon.MOD_ID);

    public static final RegistryEntry<MenuType<RemediatorMenu>> REMEDIATOR =
            MENUS.register("remediator", key -> new MenuType<>(RemediatorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<WindTurbineMenu>> WIND_TURBINE =
            MENUS.register("wind_turbine", key -> new MenuType<>(WindTurbineMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<WirelessNodeMenu>> WIRELESS_NODE =
            MENUS.register("wireless_node", key -> new MenuType<>(WirelessNodeMenu::new, FeatureFlags.VANILLA_SET));

    private ModMenuTypes() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
