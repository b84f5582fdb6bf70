package za.co.weldedor.nerotech.registry;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.fluid.NeroTechLiquid;
import za.co.weldedor.nerotech.fluid.NeroTechLiquidBlock;
import za.co.weldedor.nerotech.machine.AdvancedFabricatorBlock;
import za.co.weldedor.nerotech.machine.AdvancedOreProcessorBlock;
import za.co.weldedor.nerotech.machine.AnalyticsTerminalBlock;
import za.co.weldedor.nerotech.machine.AutoCrafterBlock;
import za.co.weldedor.nerotech.machine.FabricatorBlock;
import za.co.weldedor.nerotech.machine.FusionReactorBlock;
import za.co.weldedor.nerotech.machine.ItemSorterBlock;
import za.co.weldedor.nerotech.machine.NeroGeneratorBlock;
import za.co.weldedor.nerotech.machine.OreProcessorBlock;
import za.co.weldedor.nerotech.machine.RemediatorBlock;
import za.co.weldedor.nerotech.machine.ScrubberBlock;
import za.co.weldedor.nerotech.machine.SolarArrayBlock;
import za.co.weldedor.nerotech.machine.TechGuideBlock;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlock;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * NeroTech's blocks that belong to no machine family: the liquid blocks, the process tank, the fusion
 * reactor's shell and the larger program's machines whose renderers this tree registers; and the
 * factory the families use for their machine blocks.
 */
public final class ModBlocks {
    /**
     * Entries are declared here and handed to NeoForge's block registry when RegisterEvent runs.
     */
    public static final RegistrationProvider<Block> BLOCKS = RegistrationProvider.get(Registries.BLOCK, NeroTechCommon.MOD_ID);

    /**
     * The liquid blocks skip the machine defaults. Each one reads its liquid's source fluid when
     * it is built, so that fluid must already exist at that point.
     */
    public static final RegistryEntry<NeroTechLiquidBlock> CRYO_COOLANT = liquid(NeroTechLiquid.CRYO_COOLANT);
    public static final RegistryEntry<NeroTechLiquidBlock> SULFURIC_ACID = liquid(NeroTechLiquid.SULFURIC_ACID);
    public static final RegistryEntry<NeroTechLiquidBlock> POLYMER_RESIN = liquid(NeroTechLiquid.POLYMER_RESIN);
    public static final RegistryEntry<ProcessTankBlock> PROCESS_TANK = machine("process_tank", ProcessTankBlock::new);
    /** The fusion reactor's casing and containment glass, which its shape is built of. */
    public static final RegistryEntry<Block> FUSION_CASING = machine("fusion_casing", Block::new);
    /** The fusion reactor's coolant pump and radiators, parts of the larger program's reactor. */
    public static final RegistryEntry<Block> COOLANT_PUMP = machine("coolant_pump", Block::new);
    /**
     * A plain block that takes only the machine defaults: hardness 3.5, blast resistance 6.0, and
     * it needs the correct tool to drop.
     */
    public static final RegistryEntry<Block> RADIATOR = machine("radiator", Block::new);
    /**
     * noOcclusion keeps the glass from hiding the faces of neighbouring blocks, so the shape
     * behind it still renders.
     */
    public static final RegistryEntry<Block> FUSION_CONTAINMENT_GLASS = machine("fusion_containment_glass",
            BlockBehaviour.Properties::noOcclusion, Block::new);
    /** The machines of the larger program whose block entity renderers this tree registers. */
    public static final RegistryEntry<NeroGeneratorBlock> NERO_GENERATOR = machine("nero_generator", NeroGeneratorBlock::new);
    public static final RegistryEntry<SolarArrayBlock> SOLAR_ARRAY = machine("solar_array", SolarArrayBlock::new);
    public static final RegistryEntry<OreProcessorBlock> ORE_PROCESSOR = machine("ore_processor", OreProcessorBlock::new);
    public static final RegistryEntry<AdvancedOreProcessorBlock> ADVANCED_ORE_PROCESSOR = machine("advanced_ore_processor", AdvancedOreProcessorBlock::new);
    public static final RegistryEntry<FabricatorBlock> FABRICATOR = machine("fabricator", FabricatorBlock::new);
    public static final RegistryEntry<AdvancedFabricatorBlock> ADVANCED_FABRICATOR = machine("advanced_fabricator", AdvancedFabricatorBlock::new);
    public static final RegistryEntry<FusionReactorBlock> FUSION_REACTOR = machine("fusion_reactor", FusionReactorBlock::new);
    public static final RegistryEntry<AutoCrafterBlock> AUTO_CRAFTER = machine("auto_crafter", AutoCrafterBlock::new);
    public static final RegistryEntry<ItemSorterBlock> ITEM_SORTER = machine("item_sorter", ItemSorterBlock::new);
    public static final RegistryEntry<ScrubberBlock> SCRUBBER = machine("scrubber", ScrubberBlock::new);
    public static final RegistryEntry<RemediatorBlock> REMEDIATOR = machine("remediator", RemediatorBlock::new);
    public static final RegistryEntry<AnalyticsTerminalBlock> ANALYTICS_TERMINAL = machine("analytics_terminal", AnalyticsTerminalBlock::new);
    public static final RegistryEntry<TechGuideBlock> TECH_GUIDE = machine("tech_guide", TechGuideBlock::new);

    private ModBlocks() {
    }

    /** A machine block: sturdy, and needs a pickaxe to drop. */
    public static <B extends Block> RegistryEntry<B> machine(String name, Function<BlockBehaviour.Properties, B> factory) {
        // Passes an identity adjuster, so the block gets exactly the machine defaults.
        return machine(name, p -> p, factory);
    }

    /** A machine block whose properties {@code properties} adjusts after the machine defaults. */
    public static <B extends Block> RegistryEntry<B> machine(String name, UnaryOperator<BlockBehaviour.Properties> properties,
                                                            Function<BlockBehaviour.Properties, B> factory) {
        // setId comes first, so every block is built with its registry key. The adjuster runs
        // after the defaults, so it can override strength or the tool requirement. Without an
        // adjuster, every machine gets hardness 3.5 and blast resistance 6.0.
        return BLOCKS.register(name, key -> factory.apply(properties.apply(BlockBehaviour.Properties.of().setId(key)
                .strength(3.5F, 6.0F).requiresCorrectToolForDrops())));
    }

    private static RegistryEntry<NeroTechLiquidBlock> liquid(NeroTechLiquid liquid) {
        // The source fluid is cast to FlowingFluid, which the liquid block takes. Strength 100
        // carries no tool requirement, unlike the machine blocks.
        return BLOCKS.register(liquid.id(), key -> new NeroTechLiquidBlock(liquid,
                (FlowingFluid) liquid.source(),
                BlockBehaviour.Properties.of().setId(key).strength(100.0F)));
    }

    /** Loads this class so its registrations are declared. */
    public static void init() {
    }
}
