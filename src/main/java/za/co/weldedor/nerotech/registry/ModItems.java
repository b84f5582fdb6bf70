package za.co.weldedor.nerotech.registry;

import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.upgrade.NeroTechModule;
import za.co.weldedor.nerotech.upgrade.UpgradeModuleItem;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's items that belong to no machine family, and the factory the families use for
 * plain items.
 */
public final class ModItems {
    public static final RegistrationProvider<Item> ITEMS = RegistrationProvider.get(Registries.ITEM, NeroTechCommon.MOD_ID);

    public static final RegistryEntry<Item> CRYO_COOLANT_BUCKET = simpleItem("cryo_coolant_bucket", p -> p.stacksTo(1));
    public static final RegistryEntry<Item> SULFURIC_ACID_BUCKET = simpleItem("sulfuric_acid_bucket", p -> p.stacksTo(1));
    public static final RegistryEntry<Item> POLYMER_RESIN_BUCKET = simpleItem("polymer_resin_bucket", p -> p.stacksTo(1));

    /** The extra upgrade modules: heat sinks raise the throttle, scrubbers cut pollution. */
    public static final RegistryEntry<UpgradeModuleItem> HEAT_SINK_MODULE = ITEMS.register("heat_sink_module",
            key -> new UpgradeModuleItem(new Item.Properties().setId(key).stacksTo(16), NeroTechModule.HEAT_SINK));
    public static final RegistryEntry<UpgradeModuleItem> SCRUBBER_MODULE = ITEMS.register("scrubber_module",
            key -> new UpgradeModuleItem(new Item.Properties().setId(key).stacksTo(16), NeroTechModule.SCRUBBER));

    private ModItems() {
    }

    /** A plain item, its properties adjusted by {@code properties}. */
    public static RegistryEntry<Item> simpleItem(String name, UnaryOperator<Item.Properties> properties) {
        return ITEMS.register(name, key -> new Item(properties.apply(new Item.Properties().setId(key))));
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
