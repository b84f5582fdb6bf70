/*
 * Declares one menu type for each machine screen and for the tech guide, all in a single
 * registration provider tied to the menu registry and the mod's namespace. Each field only
 * declares an entry: RegistrationProvider keeps the factories in field order and runs them when
 * NeoForge posts the menu registry's event. Until that event, calling get() on any of these fields
 * throws IllegalStateException. The class therefore has to be loaded, through init(), before that
 * event, or none of its menus is declared.
 */
package za.co.weldedor.nerotech.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.guide.TechGuideMenu;
import za.co.weldedor.nerotech.menu.AnalyticsTerminalMenu;
import za.co.weldedor.nerotech.menu.AutoCrafterMenu;
import za.co.weldedor.nerotech.menu.BatteryBankMenu;
import za.co.weldedor.nerotech.menu.BioGeneratorMenu;
import za.co.weldedor.nerotech.menu.ChemicalProcessorMenu;
import za.co.weldedor.nerotech.menu.ColliderMenu;
import za.co.weldedor.nerotech.menu.ElectrolyzerMenu;
import za.co.weldedor.nerotech.menu.FabricatorMenu;
import za.co.weldedor.nerotech.menu.GasTurbineMenu;
import za.co.weldedor.nerotech.menu.GeothermalGeneratorMenu;
import za.co.weldedor.nerotech.menu.GridControllerMenu;
import za.co.weldedor.nerotech.menu.ItemSorterMenu;
import za.co.weldedor.nerotech.menu.NeroGeneratorMenu;
import za.co.weldedor.nerotech.menu.OreProcessorMenu;
import za.co.weldedor.nerotech.menu.RemediatorMenu;
import za.co.weldedor.nerotech.menu.RoboticArmMenu;
import za.co.weldedor.nerotech.menu.ScrubberMenu;
import za.co.weldedor.nerotech.menu.SolarArrayMenu;
import za.co.weldedor.nerotech.menu.WindTurbineMenu;
import za.co.weldedor.nerotech.menu.WirelessNodeMenu;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's menu types; the machine families register theirs into {@link #MENUS}.
 */
public final class ModMenuTypes {
    /**
     * Must stay the first field: static initializers run top to bottom and every field below calls
     * register on it. Creating it also adds it to RegistrationProvider's static provider list, so
     * the shared mod-bus listener reaches it.
     */
    public static final RegistrationProvider<MenuType<?>> MENUS = RegistrationProvider.get(Registries.MENU, NeroTechCommon.MOD_ID);

    /**
     * The id is the mod namespace with this path. The factory ignores the key it is given and
     * wraps the menu's constructor reference as the supplier MenuType uses to build the menu, so
     * each menu class needs a constructor of that shape. The vanilla flag set means no
     * experimental feature has to be enabled for the menu.
     */
    public static final RegistryEntry<MenuType<RemediatorMenu>> REMEDIATOR =
            MENUS.register("remediator", key -> new MenuType<>(RemediatorMenu::new, FeatureFlags.VANILLA_SET));
    /**
     * The entries are created in the same order they are declared here, one per field.
     */
    public static final RegistryEntry<MenuType<WindTurbineMenu>> WIND_TURBINE =
            MENUS.register("wind_turbine", key -> new MenuType<>(WindTurbineMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<WirelessNodeMenu>> WIRELESS_NODE =
            MENUS.register("wireless_node", key -> new MenuType<>(WirelessNodeMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<NeroGeneratorMenu>> NERO_GENERATOR =
            MENUS.register("nero_generator", key -> new MenuType<>(NeroGeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<SolarArrayMenu>> SOLAR_ARRAY =
            MENUS.register("solar_array", key -> new MenuType<>(SolarArrayMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<OreProcessorMenu>> ORE_PROCESSOR =
            MENUS.register("ore_processor", key -> new MenuType<>(OreProcessorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<FabricatorMenu>> FABRICATOR =
            MENUS.register("fabricator", key -> new MenuType<>(FabricatorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ColliderMenu>> COLLIDER =
            MENUS.register("collider", key -> new MenuType<>(ColliderMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ElectrolyzerMenu>> ELECTROLYZER =
            MENUS.register("electrolyzer", key -> new MenuType<>(ElectrolyzerMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<GasTurbineMenu>> GAS_TURBINE =
            MENUS.register("gas_turbine", key -> new MenuType<>(GasTurbineMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ChemicalProcessorMenu>> CHEMICAL_PROCESSOR =
            MENUS.register("chemical_processor", key -> new MenuType<>(ChemicalProcessorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<GeothermalGeneratorMenu>> GEOTHERMAL_GENERATOR =
            MENUS.register("geothermal_generator", key -> new MenuType<>(GeothermalGeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<BioGeneratorMenu>> BIO_GENERATOR =
            MENUS.register("bio_generator", key -> new MenuType<>(BioGeneratorMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<BatteryBankMenu>> BATTERY_BANK =
            MENUS.register("battery_bank", key -> new MenuType<>(BatteryBankMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<GridControllerMenu>> GRID_CONTROLLER =
            MENUS.register("grid_controller", key -> new MenuType<>(GridControllerMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<AutoCrafterMenu>> AUTO_CRAFTER =
            MENUS.register("auto_crafter", key -> new MenuType<>(AutoCrafterMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ItemSorterMenu>> ITEM_SORTER =
            MENUS.register("item_sorter", key -> new MenuType<>(ItemSorterMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<RoboticArmMenu>> ROBOTIC_ARM =
            MENUS.register("robotic_arm", key -> new MenuType<>(RoboticArmMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ScrubberMenu>> SCRUBBER =
            MENUS.register("scrubber", key -> new MenuType<>(ScrubberMenu::new, FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<AnalyticsTerminalMenu>> ANALYTICS_TERMINAL =
            MENUS.register("analytics_terminal", key -> new MenuType<>(AnalyticsTerminalMenu::new, FeatureFlags.VANILLA_SET));
    /**
     * The guide's menu lives in a different package but shares this provider, so it is registered
     * with the machine menus.
     */
    public static final RegistryEntry<MenuType<TechGuideMenu>> TECH_GUIDE =
            MENUS.register("tech_guide", key -> new MenuType<>(TechGuideMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * The class only holds constants and is never instantiated.
     */
    private ModMenuTypes() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
