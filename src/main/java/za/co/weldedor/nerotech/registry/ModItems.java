/*
 * Declares items through one provider bound to the vanilla item registry under NeroTech's
 * namespace. Most items come from simpleItem, which gives each an id-bound Item.Properties and
 * lets a lambda adjust it. Items that need their own class, such as the configurator, drill heads,
 * process tank and modules, build their properties inline. Each block lookup happens inside a
 * factory lambda. Calling init forces all the static registrations to run.
 */
package za.co.weldedor.nerotech.registry;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.item.ConfiguratorItem;
import za.co.weldedor.nerotech.machine.extraction.DrillHeadItem;
import za.co.weldedor.nerotech.upgrade.NeroTechModule;
import za.co.weldedor.nerotech.upgrade.UpgradeModuleItem;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's items that belong to no machine family, and the factory the families use for
 * plain items.
 */
public final class ModItems {
    /**
     * Declared first so every entry below, and every family using simpleItem or tooltipBlockItem,
     * can register into it.
     */
    public static final RegistrationProvider<Item> ITEMS = RegistrationProvider.get(Registries.ITEM, NeroTechCommon.MOD_ID);

    /**
     * Buckets stack to one.
     */
    public static final RegistryEntry<Item> CRYO_COOLANT_BUCKET = simpleItem("cryo_coolant_bucket", p -> p.stacksTo(1));
    /**
     * Same one-per-stack rule as the other buckets.
     */
    public static final RegistryEntry<Item> SULFURIC_ACID_BUCKET = simpleItem("sulfuric_acid_bucket", p -> p.stacksTo(1));
    public static final RegistryEntry<Item> POLYMER_RESIN_BUCKET = simpleItem("polymer_resin_bucket", p -> p.stacksTo(1));

    /** Materials the metallurgy machines make and use. */
    public static final RegistryEntry<Item> IRON_DUST = simpleItem("iron_dust", p -> p);
    /**
     * p -> p leaves the default properties as they are, so the item takes the default stack size.
     */
    public static final RegistryEntry<Item> CINDERSTEEL_INGOT = simpleItem("cindersteel_ingot", p -> p);
    public static final RegistryEntry<Item> CINDERSTEEL_PLATE = simpleItem("cindersteel_plate", p -> p);
    public static final RegistryEntry<Item> CINDERSTEEL_ROD = simpleItem("cindersteel_rod", p -> p);
    public static final RegistryEntry<Item> CINDERSTEEL_WIRE = simpleItem("cindersteel_wire", p -> p);
    public static final RegistryEntry<Item> COPPER_WIRE = simpleItem("copper_wire", p -> p);
    public static final RegistryEntry<Item> SUPERCONDUCTOR_WIRE = simpleItem("superconductor_wire", p -> p);
    public static final RegistryEntry<Item> SYNTHETIC_GLACITE = simpleItem("synthetic_glacite", p -> p);
    /**
     * From here on the crafting components are plain items too, with no behaviour of their own.
     */
    public static final RegistryEntry<Item> CRYSTAL_BOULE = simpleItem("crystal_boule", p -> p);
    public static final RegistryEntry<Item> WAFER = simpleItem("wafer", p -> p);
    public static final RegistryEntry<Item> POLYMER_SHEET = simpleItem("polymer_sheet", p -> p);
    public static final RegistryEntry<Item> SULFUR_DUST = simpleItem("sulfur_dust", p -> p);
    public static final RegistryEntry<Item> EUROPIUM_DUST = simpleItem("europium_dust", p -> p);
    public static final RegistryEntry<Item> CRYSTAL_SEED = simpleItem("crystal_seed", p -> p);
    public static final RegistryEntry<Item> CINDERSTEEL_COIL = simpleItem("cindersteel_coil", p -> p);
    public static final RegistryEntry<Item> HEAT_SINK = simpleItem("heat_sink", p -> p);
    public static final RegistryEntry<Item> SUPERCONDUCTOR_COIL = simpleItem("superconductor_coil", p -> p);
    public static final RegistryEntry<Item> LOGIC_CHIP = simpleItem("logic_chip", p -> p);
    public static final RegistryEntry<Item> QUANTUM_CHIP = simpleItem("quantum_chip", p -> p);
    public static final RegistryEntry<Item> QUARTZ_FOCUS_LENS = simpleItem("quartz_focus_lens", p -> p);
    public static final RegistryEntry<Item> GLACITE_FOCUS_LENS = simpleItem("glacite_focus_lens", p -> p);
    public static final RegistryEntry<Item> EMBER_FOCUS_LENS = simpleItem("ember_focus_lens", p -> p);
    public static final RegistryEntry<Item> VOID_FOCUS_LENS = simpleItem("void_focus_lens", p -> p);
    /**
     * Has its own item class and stacks to one.
     */
    public static final RegistryEntry<ConfiguratorItem> CONFIGURATOR = ITEMS.register("configurator",
            key -> new ConfiguratorItem(new Item.Properties().setId(key).stacksTo(1)));
    /** The filter mask's cartridge, and what a fouled one becomes. */
    public static final RegistryEntry<Item> FILTER_CARTRIDGE = simpleItem("filter_cartridge", p -> p);
    /**
     * A plain item like the clean cartridge; nothing in this class links the two.
     */
    public static final RegistryEntry<Item> DIRTY_FILTER = simpleItem("dirty_filter", p -> p);

    /** The deep core drill's heads, worn down as they work. */
    public static final RegistryEntry<DrillHeadItem> IRON_DRILL_HEAD = drillHead("iron_drill_head");
    /**
     * Built like the iron head through drillHead, so it also stacks to one.
     */
    public static final RegistryEntry<DrillHeadItem> CINDERSTEEL_DRILL_HEAD = drillHead("cindersteel_drill_head");
    public static final RegistryEntry<DrillHeadItem> GLACITE_DRILL_HEAD = drillHead("glacite_drill_head");

    /**
     * Item form of ModBlocks.PROCESS_TANK. The block is fetched inside the factory.
     */
    public static final RegistryEntry<BlockItem> PROCESS_TANK = ITEMS.register("process_tank",
            key -> new BlockItem(ModBlocks.PROCESS_TANK.get(), new Item.Properties().setId(key)));

    /** The extra upgrade modules: heat sinks raise the throttle, scrubbers cut pollution. */
    public static final RegistryEntry<UpgradeModuleItem> HEAT_SINK_MODULE = ITEMS.register("heat_sink_module",
            key -> new UpgradeModuleItem(new Item.Properties().setId(key).stacksTo(16), NeroTechModule.HEAT_SINK));
    /**
     * Stacks to 16 like the heat sink module; the NeroTechModule value passed in is all that tells
     * the two apart.
     */
    public static final RegistryEntry<UpgradeModuleItem> SCRUBBER_MODULE = ITEMS.register("scrubber_module",
            key -> new UpgradeModuleItem(new Item.Properties().setId(key).stacksTo(16), NeroTechModule.SCRUBBER));

    /**
     * Never instantiated.
     */
    private ModItems() {
    }

    /** A plain item, its properties adjusted by {@code properties}. */
    public static RegistryEntry<Item> simpleItem(String name, UnaryOperator<Item.Properties> properties) {
        // The adjuster receives properties that already carry the id from setId. For example, p ->
        // p.stacksTo(1) yields an id-bound item capped at one per stack.
        return ITEMS.register(name, key -> new Item(properties.apply(new Item.Properties().setId(key))));
    }

    private static RegistryEntry<DrillHeadItem> drillHead(String name) {
        // Every drill head stacks to one.
        return ITEMS.register(name, key -> new DrillHeadItem(new Item.Properties().setId(key).stacksTo(1)));
    }

    /** The item form of {@code block}, with one tooltip line under {@code tooltipKey}. */
    public static RegistryEntry<BlockItem> tooltipBlockItem(String name, RegistryEntry<? extends Block> block, String tooltipKey) {
        // Each call makes a new anonymous BlockItem subclass, so each registered item carries its
        // own tooltip key.
        return ITEMS.register(name, key -> new BlockItem(block.get(), new Item.Properties().setId(key)) {
            @Override
            public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                        Consumer<Component> tooltip, TooltipFlag flag) {
                // The superclass method is not called, so this translated line is all the text
                // this override adds.
                tooltip.accept(Component.translatable(tooltipKey));
            }
        });
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
