/*
 * Declares block entity types through one provider bound to the vanilla block entity type registry
 * under NeroTech's namespace. Each entry pairs a block entity constructor with the block it
 * belongs to from ModBlocks. That block is fetched with get inside the factory lambda, so it is
 * looked up only when the factory runs, not when this class loads. Calling init forces the static
 * fields, and so every registration, to run.
 */
package za.co.weldedor.nerotech.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.machine.AdvancedFabricatorBlockEntity;
import za.co.weldedor.nerotech.machine.AdvancedOreProcessorBlockEntity;
import za.co.weldedor.nerotech.machine.AnalyticsTerminalBlockEntity;
import za.co.weldedor.nerotech.machine.AutoCrafterBlockEntity;
import za.co.weldedor.nerotech.machine.FabricatorBlockEntity;
import za.co.weldedor.nerotech.machine.FusionReactorBlockEntity;
import za.co.weldedor.nerotech.machine.ItemSorterBlockEntity;
import za.co.weldedor.nerotech.machine.NeroGeneratorBlockEntity;
import za.co.weldedor.nerotech.machine.OreProcessorBlockEntity;
import za.co.weldedor.nerotech.machine.RemediatorBlockEntity;
import za.co.weldedor.nerotech.machine.ScrubberBlockEntity;
import za.co.weldedor.nerotech.machine.SolarArrayBlockEntity;
import za.co.weldedor.nerotech.machine.TechGuideBlockEntity;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;

/**
 * The block entity type registry the machine families register into, the process tank's type, and
 * the types of the larger program's machines whose renderers this tree registers.
 */
public final class ModBlockEntities {
    /**
     * Declared before the entries below so it exists when their initialisers run; static fields
     * initialise in textual order.
     */
    public static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, NeroTechCommon.MOD_ID);

    /**
     * Binds ProcessTankBlockEntity's constructor to the PROCESS_TANK block. The type is named
     * process_tank, the same path as the block.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ProcessTankBlockEntity>> PROCESS_TANK =
            BLOCK_ENTITIES.register("process_tank",
                    key -> BlockEntityTypeCompat.create(ProcessTankBlockEntity::new, ModBlocks.PROCESS_TANK.get()));
    /**
     * Each entry from here down follows one pattern: the registry path matches the block's name in
     * ModBlocks, and the factory names that block.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<NeroGeneratorBlockEntity>> NERO_GENERATOR =
            BLOCK_ENTITIES.register("nero_generator",
                    key -> BlockEntityTypeCompat.create(NeroGeneratorBlockEntity::new, ModBlocks.NERO_GENERATOR.get()));
    /**
     * Uses the solar_array block from ModBlocks.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<SolarArrayBlockEntity>> SOLAR_ARRAY =
            BLOCK_ENTITIES.register("solar_array",
                    key -> BlockEntityTypeCompat.create(SolarArrayBlockEntity::new, ModBlocks.SOLAR_ARRAY.get()));
    /**
     * The basic and advanced ore processors get separate types, each tied only to its own block.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<OreProcessorBlockEntity>> ORE_PROCESSOR =
            BLOCK_ENTITIES.register("ore_processor",
                    key -> BlockEntityTypeCompat.create(OreProcessorBlockEntity::new, ModBlocks.ORE_PROCESSOR.get()));
    /**
     * Tied to ADVANCED_ORE_PROCESSOR, not to the basic processor's block.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AdvancedOreProcessorBlockEntity>> ADVANCED_ORE_PROCESSOR =
            BLOCK_ENTITIES.register("advanced_ore_processor",
                    key -> BlockEntityTypeCompat.create(AdvancedOreProcessorBlockEntity::new, ModBlocks.ADVANCED_ORE_PROCESSOR.get()));
    /**
     * The fabricator pair is split the same way as the ore processors.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FabricatorBlockEntity>> FABRICATOR =
            BLOCK_ENTITIES.register("fabricator",
                    key -> BlockEntityTypeCompat.create(FabricatorBlockEntity::new, ModBlocks.FABRICATOR.get()));
    /**
     * Tied to ADVANCED_FABRICATOR alone.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AdvancedFabricatorBlockEntity>> ADVANCED_FABRICATOR =
            BLOCK_ENTITIES.register("advanced_fabricator",
                    key -> BlockEntityTypeCompat.create(AdvancedFabricatorBlockEntity::new, ModBlocks.ADVANCED_FABRICATOR.get()));
    /**
     * Tied to the reactor block alone, not to its casing, pump, radiator or glass blocks, which
     * have no type here.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FusionReactorBlockEntity>> FUSION_REACTOR =
            BLOCK_ENTITIES.register("fusion_reactor",
                    key -> BlockEntityTypeCompat.create(FusionReactorBlockEntity::new, ModBlocks.FUSION_REACTOR.get()));
    /**
     * Uses the auto_crafter block from ModBlocks.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AutoCrafterBlockEntity>> AUTO_CRAFTER =
            BLOCK_ENTITIES.register("auto_crafter",
                    key -> BlockEntityTypeCompat.create(AutoCrafterBlockEntity::new, ModBlocks.AUTO_CRAFTER.get()));
    /**
     * Uses the item_sorter block from ModBlocks.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ItemSorterBlockEntity>> ITEM_SORTER =
            BLOCK_ENTITIES.register("item_sorter",
                    key -> BlockEntityTypeCompat.create(ItemSorterBlockEntity::new, ModBlocks.ITEM_SORTER.get()));
    /**
     * Tied to the scrubber machine block. Its path does not clash with the scrubber_module item,
     * because items are registered in a different registry.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ScrubberBlockEntity>> SCRUBBER =
            BLOCK_ENTITIES.register("scrubber",
                    key -> BlockEntityTypeCompat.create(ScrubberBlockEntity::new, ModBlocks.SCRUBBER.get()));
    /**
     * Uses the remediator block from ModBlocks.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<RemediatorBlockEntity>> REMEDIATOR =
            BLOCK_ENTITIES.register("remediator",
                    key -> BlockEntityTypeCompat.create(RemediatorBlockEntity::new, ModBlocks.REMEDIATOR.get()));
    /**
     * Uses the analytics_terminal block from ModBlocks.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AnalyticsTerminalBlockEntity>> ANALYTICS_TERMINAL =
            BLOCK_ENTITIES.register("analytics_terminal",
                    key -> BlockEntityTypeCompat.create(AnalyticsTerminalBlockEntity::new, ModBlocks.ANALYTICS_TERMINAL.get()));
    /**
     * Last entry; the tech guide also has a block entity type.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<TechGuideBlockEntity>> TECH_GUIDE =
            BLOCK_ENTITIES.register("tech_guide",
                    key -> BlockEntityTypeCompat.create(TechGuideBlockEntity::new, ModBlocks.TECH_GUIDE.get()));

    /**
     * Never instantiated; the class exists only for its static registrations.
     */
    private ModBlockEntities() {
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
