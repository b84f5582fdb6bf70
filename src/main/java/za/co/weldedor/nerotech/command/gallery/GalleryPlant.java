/*
 * Builds a showcase plant relative to an origin from the plan in GalleryLayout, then stocks it and
 * hangs labels over it. build runs three passes over the plan: it places every block, then fills
 * each block entity that has a role (items, dies, energy, heat, fluid, gas, presets), then spawns
 * label stands for each bay. A catalogue of every nerotech item is built once per call and shared
 * by all three passes, so placement, stocking and labels agree on how many catalogue chests exist.
 * markExhibits is a separate call that scans the chunks covering the plant's bounding box and
 * flags every machine block entity inside it.
 */
package za.co.weldedor.nerotech.command.gallery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import za.co.weldedor.nerolandcore.energy.EnergyBuffer;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerotech.command.NeroTechCommands;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.item.tools.ChargedToolItem;
import za.co.weldedor.nerotech.item.tools.ToolsContent;
import za.co.weldedor.nerotech.machine.AbstractProcessingBlockEntity;
import za.co.weldedor.nerotech.machine.MachinePreset;
import za.co.weldedor.nerotech.machine.NeroGeneratorBlockEntity;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.chemistry.AtmosphericCondenserBlock;
import za.co.weldedor.nerotech.machine.chemistry.CentrifugeBlock;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.chemistry.CryoDistillerBlock;
import za.co.weldedor.nerotech.machine.chemistry.ReactionVatBlock;
import za.co.weldedor.nerotech.machine.components.ComponentForgeBlock;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.components.CrystalGrowerBlock;
import za.co.weldedor.nerotech.machine.components.LaserEtcherBlock;
import za.co.weldedor.nerotech.machine.extraction.DeepCoreDrillBlock;
import za.co.weldedor.nerotech.machine.extraction.DeepCoreDrillBlockEntity;
import za.co.weldedor.nerotech.machine.extraction.DrillDerrickBlock;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.extraction.ExtractionSettings;
import za.co.weldedor.nerotech.machine.extraction.ScannerState;
import za.co.weldedor.nerotech.machine.foundry.BlastFoundryBlock;
import za.co.weldedor.nerotech.machine.foundry.FoundryBrickBlock;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.foundry.FoundryHeatPortBlock;
import za.co.weldedor.nerotech.machine.foundry.FoundryHeatPortBlockEntity;
import za.co.weldedor.nerotech.machine.fusion.EuropiumFluxLatticeBlock;
import za.co.weldedor.nerotech.machine.fusion.FuelInjectorBlock;
import za.co.weldedor.nerotech.machine.fusion.FusionContent;
import za.co.weldedor.nerotech.machine.heat.HeatContent;
import za.co.weldedor.nerotech.machine.heat.HeatExchangerBlock;
import za.co.weldedor.nerotech.machine.heat.HeatNodes;
import za.co.weldedor.nerotech.machine.heat.HeatPipeBlock;
import za.co.weldedor.nerotech.machine.metallurgy.FilamentSpoolerBlock;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.metallurgy.PlasmaCrucibleBlock;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlock;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlock;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;
import za.co.weldedor.nerotech.machine.utility.AnnunciatorPanelBlock;
import za.co.weldedor.nerotech.machine.utility.InductionChargerBlock;
import za.co.weldedor.nerotech.machine.utility.UtilityContent;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;

/** Builds and stocks the showcase gallery plant. */
public final class GalleryPlant {

    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private GalleryPlant() {}

    /** Heat fill, in permille of capacity, for the overheating exhibit. */
    private static final int OVERHEAT_PERMILLE = 950;

    /**
     * Heat fill, in permille of capacity, for the failing exhibit: 900 is 90 percent.
     */
    private static final int FAILING_PERMILLE = 900;
    /**
     * Heat fill, in permille of capacity, for the showcase generator: 700 is 70 percent.
     */
    private static final int GENERATOR_PERMILLE = 700;

    /** Places every part, then stocks and charges it. Returns the number of parts. */
    public static int build(ServerLevel level, BlockPos origin) {
        List<GalleryLayout.Part> parts = GalleryLayout.allParts();
        // Computed once, so the skip test, the chest stocking and the catalogue labels all use the
        // same chest list.
        List<GalleryCatalogue.Chest> catalogue = catalogue();
        // Every block is placed before anything is filled. Otherwise placing a later part could
        // overwrite an already stocked block, and a fill could look up a block entity that does
        // not exist yet.
        for (GalleryLayout.Part part : parts) {
            // Catalogue slots without a planned chest are not placed.
            if (unusedCatalogueSlot(part, catalogue)) {
                continue;
            }
            place(level, at(origin, part), part);
        }
        // Parts with an empty role are placed but never filled. Skipped catalogue slots still
        // reach fill, but fill re-checks the index, so they get no stock.
        for (GalleryLayout.Part part : parts) {
            if (!part.role().isEmpty()) {
                fill(level, at(origin, part), part, catalogue);
            }
        }
        // Labels come last, after all blocks are in place.
        for (GalleryLayout.Bay bay : GalleryLayout.bays()) {
            label(level, origin, bay, catalogue);
        }
        // Counts every part in the plan, including catalogue slots skipped above.
        return parts.size();
    }

    /** True when a catalogue slot has no planned chest to stock. */
    private static boolean unusedCatalogueSlot(GalleryLayout.Part part, List<GalleryCatalogue.Chest> catalogue) {
        // The role suffix must be an integer, or parseInt throws. Example: with 5 planned chests,
        // "catalogue.7" gives 7 >= 5, so it is skipped, while "catalogue.4" is placed.
        return part.role().startsWith("catalogue.")
                && Integer.parseInt(part.role().substring("catalogue.".length())) >= catalogue.size();
    }

    /**
     * Marks every machine block entity inside the plant volume as a gallery exhibit. Returns how
     * many were marked.
     */
    public static int markExhibits(ServerLevel level, BlockPos origin) {
        // The bounds are layout offsets added to the origin and are inclusive on both ends.
        int minX = origin.getX() + GalleryLayout.MIN_X;
        int maxX = origin.getX() + GalleryLayout.MAX_X;
        int minY = origin.getY() + GalleryLayout.MIN_Y;
        int maxY = origin.getY() + GalleryLayout.MAX_Y;
        int minZ = origin.getZ() + GalleryLayout.MIN_Z;
        int maxZ = origin.getZ() + GalleryLayout.MAX_Z;
        int marked = 0;
        // Shifting right by 4 gives the chunk coordinate, rounding down for negative values too.
        // Example: minX -5 gives chunk -1 and maxX 20 gives chunk 1, so chunks -1 to 1 are scanned
        // on that axis.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                LevelChunk chunk = level.getChunk(cx, cz);
                // The loop walks a snapshot of the chunk's block entities, so any change to that
                // map while marking cannot disturb it.
                for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                    BlockPos p = be.getBlockPos();
                    if (!(be instanceof NeroTechMachineBlockEntity machine)) {
                        continue;
                    }
                    // A chunk reaches past the box on X and Z and covers the whole height, so each
                    // position is checked against the inclusive box.
                    if (p.getX() >= minX
                            && p.getX() <= maxX
                            && p.getY() >= minY
                            && p.getY() <= maxY
                            && p.getZ() >= minZ
                            && p.getZ() <= maxZ) {
                        machine.markGalleryExhibit();
                        marked++;
                    }
                }
            }
        }
        return marked;
    }

    /** Absolute position of a part: its plan offset from the origin. */
    public static BlockPos at(BlockPos origin, GalleryLayout.Part part) {
        return origin.offset(part.x(), part.y(), part.z());
    }

    /** Places one part with the {@code FACING} its letter orients it to (any other letter: leave). */
    private static void place(ServerLevel level, BlockPos pos, GalleryLayout.Part part) {
        // The block starts in its default state. Only FACING is ever changed from it.
        BlockState state = blockFor(part.kind()).defaultBlockState();
        Direction facing = facing(part.facing());
        // FACING is set only when the letter maps to a direction and the block has that property.
        // Blocks without it keep their default state whatever the letter says.
        if (facing != null && state.hasProperty(NeroTechMachineBlock.FACING)) {
            state = state.setValue(NeroTechMachineBlock.FACING, facing);
        }
        // setBlockAndUpdate replaces whatever is at the position, including any block entity
        // there.
        level.setBlockAndUpdate(pos, state);
    }

    /** The block behind a plan letter. */
    private static Block blockFor(GalleryLayout.Kind kind) {
        // The switch expression over the enum has no default branch, so adding a Kind without a
        // case here fails to compile. FLOOR and CASING both place fusion casing.
        return switch (kind) {
            case FLOOR, CASING, FUSION_CASING -> ModBlocks.FUSION_CASING.get();
            case FUSION_GLASS -> ModBlocks.FUSION_CONTAINMENT_GLASS.get();
            case CREATIVE_BATTERY -> za.co.weldedor.nerolandcore.registry.ModBlocks.CREATIVE_BATTERY.get();
            case BATTERY -> za.co.weldedor.nerolandcore.registry.ModBlocks.BATTERY.get();
            case CHEST -> Blocks.CHEST;
            // AIR parts clear their position.
            case AIR -> Blocks.AIR;
            case PLASMA_CRUCIBLE -> MetallurgyContent.PLASMA_CRUCIBLE.get();
            case PLATE_PRESS -> MetallurgyContent.PLATE_PRESS.get();
            case FILAMENT_SPOOLER -> MetallurgyContent.FILAMENT_SPOOLER.get();
            case BLAST_FOUNDRY -> FoundryContent.BLAST_FOUNDRY.get();
            case FOUNDRY_BRICK -> FoundryContent.FOUNDRY_BRICK.get();
            case FOUNDRY_HEAT_PORT -> FoundryContent.FOUNDRY_HEAT_PORT.get();
            case CENTRIFUGE -> ChemistryContent.CENTRIFUGE.get();
            case CRYO_DISTILLER -> ChemistryContent.CRYO_DISTILLER.get();
            case ATMOSPHERIC_CONDENSER -> ChemistryContent.ATMOSPHERIC_CONDENSER.get();
            case REACTION_VAT -> ChemistryContent.REACTION_VAT.get();
            case PROCESS_TANK -> ModBlocks.PROCESS_TANK.get();
            case COMPONENT_FORGE -> ComponentsContent.COMPONENT_FORGE.get();
            case LASER_ETCHER -> ComponentsContent.LASER_ETCHER.get();
            case CRYSTAL_GROWER -> ComponentsContent.CRYSTAL_GROWER.get();
            case HEAT_PIPE -> HeatContent.HEAT_PIPE.get();
            case HEAT_EXCHANGER -> HeatContent.HEAT_EXCHANGER.get();
            case DEEP_CORE_DRILL -> ExtractionContent.DEEP_CORE_DRILL.get();
            case DRILL_DERRICK -> ExtractionContent.DRILL_DERRICK.get();
            case FUEL_INJECTOR -> FusionContent.FUEL_INJECTOR.get();
            case EUROPIUM_FLUX_LATTICE -> FusionContent.EUROPIUM_FLUX_LATTICE.get();
            case INDUCTION_CHARGER -> UtilityContent.INDUCTION_CHARGER.get();
            case ANNUNCIATOR_PANEL -> UtilityContent.ANNUNCIATOR_PANEL.get();
            case NERO_GENERATOR -> ModBlocks.NERO_GENERATOR.get();
            case ORE_PROCESSOR -> ModBlocks.ORE_PROCESSOR.get();
            case FUSION_REACTOR -> ModBlocks.FUSION_REACTOR.get();
            case COOLANT_PUMP -> ModBlocks.COOLANT_PUMP.get();
            case RADIATOR -> ModBlocks.RADIATOR.get();
        };
    }

    /**
     * Maps a plan letter to a direction. The match is case-sensitive, and any other character,
     * lowercase included, gives null, which leaves the block's default facing.
     */
    private static Direction facing(char letter) {
        return switch (letter) {
            case 'N' -> Direction.NORTH;
            case 'S' -> Direction.SOUTH;
            case 'E' -> Direction.EAST;
            case 'W' -> Direction.WEST;
            default -> null;
        };
    }

    // ----- Part filling --------------------------------------------------------------------------

    private static void fill(ServerLevel level, BlockPos pos, GalleryLayout.Part part,
            List<GalleryCatalogue.Chest> catalogue) {
        String role = part.role();
        // be may be null or of an unexpected type. Every helper below tests its type first, so a
        // mismatch between plan and block quietly stocks nothing.
        BlockEntity be = level.getBlockEntity(pos);
        // Example: "tank.water" passes "water" to fillTank.
        if (role.startsWith("tank.")) {
            fillTank(be, role.substring("tank.".length()));
            return;
        }
        if (role.startsWith("catalogue.")) {
            // The index is checked again here because skipped slots still reach this pass.
            int index = Integer.parseInt(role.substring("catalogue.".length()));
            if (be instanceof Container chest && index < catalogue.size()) {
                stock(chest, catalogue.get(index));
            }
            return;
        }
        switch (role) {
            case "structural.raw" -> chest(be, ModItems.IRON_DUST.get(), Items.COAL, Items.BLAZE_POWDER);
            case "structural.crucible" -> {
                inputs(be, ModItems.IRON_DUST.get(), Items.COAL, Items.BLAZE_POWDER);
                // Both module slots take a real module.
                if (be instanceof ProcessingMachineBlockEntity machine) {
                    // Module slots are taken to follow the spec's slots directly. Example: with
                    // slotCount 5, the modules go into slots 5 and 6, which needs a container of
                    // at least 7 slots.
                    int first = machine.spec().slotCount();
                    if (machine.getContainerSize() > first + 1) {
                        machine.setItem(first, new ItemStack(ModItems.HEAT_SINK_MODULE.get()));
                        machine.setItem(first + 1, new ItemStack(ModItems.SCRUBBER_MODULE.get()));
                    }
                }
                // Charging happens after stocking, so the machine has inputs, modules and energy
                // together.
                charge(be);
            }
            case "structural.plate" -> press(be, ModItems.CINDERSTEEL_INGOT.get(), MetallurgyContent.PLATE_DIE.get());
            case "structural.rod" -> press(be, ModItems.CINDERSTEEL_INGOT.get(), MetallurgyContent.ROD_DIE.get());
            case "structural.wire" -> powered(be, ModItems.CINDERSTEEL_INGOT.get());
            case "superconductor.raw" ->
                chest(
                        be,
                        za.co.weldedor.nerolandcore.registry.ModItems.VOID_CRYSTAL.get(),
                        Items.SNOW_BLOCK,
                        Items.PACKED_ICE);
            case "superconductor.glacite" -> {
                powered(
                        be,
                        za.co.weldedor.nerolandcore.registry.ModItems.VOID_CRYSTAL.get(),
                        Items.SNOW_BLOCK,
                        Items.PACKED_ICE);
                // Fluid goes in after the items and energy; powered does not touch the fluid tank.
                fluid(be, NeroTechFluids.CRYO_COOLANT.get());
            }
            case "superconductor.wire" -> powered(be, ModItems.SYNTHETIC_GLACITE.get(), ModItems.CINDERSTEEL_WIRE.get());
            case "superconductor.coil" -> {
                powered(
                        be,
                        ModItems.SUPERCONDUCTOR_WIRE.get(),
                        ModItems.CINDERSTEEL_COIL.get(),
                        ModItems.HEAT_SINK.get());
                fluid(be, NeroTechFluids.CRYO_COOLANT.get());
            }
            case "semiconductor.raw" ->
                chest(be, ModItems.CRYSTAL_SEED.get(), Items.QUARTZ, Items.AMETHYST_SHARD);
            case "semiconductor.boule" -> {
                powered(be, ModItems.CRYSTAL_SEED.get(), Items.QUARTZ);
                fluid(be, Fluids.WATER);
            }
            case "semiconductor.wafer" -> press(be, ModItems.CRYSTAL_BOULE.get(), MetallurgyContent.WAFER_DIE.get());
            case "semiconductor.logic" -> {
                powered(be, ModItems.WAFER.get(), ModItems.COPPER_WIRE.get());
                catalyst(be, ModItems.QUARTZ_FOCUS_LENS.get());
            }
            case "semiconductor.quantum" -> {
                powered(be, ModItems.WAFER.get(), ModItems.SUPERCONDUCTOR_WIRE.get(), ModItems.LOGIC_CHIP.get());
                catalyst(be, ModItems.VOID_FOCUS_LENS.get());
            }
            case "optics.raw" ->
                chest(
                        be,
                        Items.QUARTZ,
                        Items.GLASS_PANE,
                        za.co.weldedor.nerolandcore.registry.ModItems.VOID_CRYSTAL.get());
            case "optics.quartz" -> {
                powered(be, Items.QUARTZ, Items.GLASS_PANE);
                fluid(be, Fluids.WATER);
            }
            case "optics.void" -> {
                powered(be, za.co.weldedor.nerolandcore.registry.ModItems.VOID_CRYSTAL.get(), Items.GLASS_PANE);
                fluid(be, Fluids.WATER);
            }
            case "chemistry.raw" -> chest(be, Items.GUNPOWDER, Items.COAL, Items.OAK_LOG);
            case "chemistry.sulfur" -> powered(be, Items.GUNPOWDER);
            case "chemistry.acid" -> {
                powered(be, ModItems.SULFUR_DUST.get());
                fluid(be, Fluids.WATER);
                gas(be, NeroTechGases.OXYGEN);
            }
            // The air stage gets energy only, with no item inputs.
            case "chemistry.air" -> charge(be);
            case "chemistry.co2" -> {
                powered(be, Items.COAL);
                gas(be, NeroTechGases.OXYGEN);
            }
            case "chemistry.resin" -> {
                powered(be, Items.OAK_LOG);
                gas(be, NeroTechGases.METHANE);
            }
            case "chemistry.sheet" -> {
                // The plate die sits in the catalyst slot while resin fills the fluid tank. This
                // machine gets no item inputs.
                catalyst(be, MetallurgyContent.PLATE_DIE.get());
                fluid(be, NeroTechFluids.POLYMER_RESIN.get());
                charge(be);
            }
            case "fusion_fuel.raw" ->
                chest(be, Items.GLOWSTONE_DUST, ModItems.EUROPIUM_DUST.get(), ModItems.QUANTUM_CHIP.get());
            case "fusion_fuel.deuterium" -> {
                charge(be);
                fluid(be, Fluids.WATER);
                gas(be, NeroTechGases.HYDROGEN);
            }
            case "fusion_fuel.cascade" -> {
                charge(be);
                gas(be, NeroTechGases.DEUTERIUM);
            }
            case "fusion_fuel.europium" -> powered(be, Items.GLOWSTONE_DUST);
            case "fusion_fuel.lattice" -> {
                // The fusion casing block goes in as an item like any other input. Only as many of
                // these five inputs as the machine's spec allows are stocked.
                powered(
                        be,
                        ModBlocks.FUSION_CASING.get(),
                        ModItems.EUROPIUM_DUST.get(),
                        ModItems.CINDERSTEEL_INGOT.get(),
                        ModItems.QUANTUM_CHIP.get(),
                        ModItems.SUPERCONDUCTOR_WIRE.get());
                fluid(be, NeroTechFluids.CRYO_COOLANT.get());
            }
            case "foundry.port" -> {
                // The heat port starts full.
                if (be instanceof FoundryHeatPortBlockEntity port) {
                    // Offers heat equal to the full capacity.
                    port.acceptHeat(port.heatCapacity());
                }
            }
            case "foundry.batch" -> powered(be, ModItems.IRON_DUST.get(), Items.COAL, Items.BLAZE_POWDER);
            case "heat.generator" -> {
                if (be instanceof NeroGeneratorBlockEntity generator) {
                    // Slot 0 of the generator gets a full stack of 64 coal.
                    generator.setItem(0, new ItemStack(Items.COAL, 64));
                }
                // Heat fills to GENERATOR_PERMILLE of capacity, 70 percent.
                heat(be, GENERATOR_PERMILLE);
            }
            case "drill.head" -> {
                if (be instanceof DeepCoreDrillBlockEntity drill) {
                    // The drill head goes into the drill's own head slot and is not treated as an
                    // input.
                    drill.setItem(
                            DeepCoreDrillBlockEntity.HEAD_SLOT, new ItemStack(ModItems.CINDERSTEEL_DRILL_HEAD.get()));
                }
                charge(be);
            }
            case "drill.heads" ->
                chest(
                        be,
                        ModItems.IRON_DRILL_HEAD.get(),
                        ModItems.CINDERSTEEL_DRILL_HEAD.get(),
                        ModItems.GLACITE_DRILL_HEAD.get());
            case "alarm.overheat" -> {
                // The overheat exhibit has ore input, the OVERDRIVE preset, heat at 95 percent of
                // capacity and full energy.
                oreInput(be);
                preset(be, MachinePreset.OVERDRIVE);
                heat(be, OVERHEAT_PERMILLE);
                charge(be);
            }
            case "alarm.starved" -> oreInput(be); // input only: no catalyst, no power
            case "alarm.full" -> {
                oreInput(be);
                if (be instanceof AbstractProcessingBlockEntity processor) {
                    // Slot 1 is filled with 64 cobblestone next to the raw iron in slot 0.
                    processor.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
                }
                charge(be);
            }
            case "alarm.polluting" -> {
                // The polluting exhibit is a coal-fed generator on OVERDRIVE, with no extra heat
                // or charge.
                if (be instanceof NeroGeneratorBlockEntity generator) {
                    generator.setItem(0, new ItemStack(Items.COAL, 64));
                }
                preset(be, MachinePreset.OVERDRIVE);
            }
            // The failing exhibit gets only heat, at 90 percent of capacity.
            case "alarm.failing" -> heat(be, FAILING_PERMILLE);
            case "rack.tools" -> {
                if (be instanceof Container chest) {
                    List<ItemStack> tools = tools();
                    // The loop is bounded by both the tool count and the chest size, so if the
                    // chest is smaller, the tools past its last slot are left out.
                    for (int i = 0; i < tools.size() && i < chest.getContainerSize(); i++) {
                        chest.setItem(i, tools.get(i));
                    }
                }
            }
            case "rack.spares" ->
                chest(
                        be,
                        ModItems.FILTER_CARTRIDGE.get(),
                        ModItems.QUARTZ_FOCUS_LENS.get(),
                        ModItems.GLACITE_FOCUS_LENS.get(),
                        ModItems.EMBER_FOCUS_LENS.get(),
                        ModItems.VOID_FOCUS_LENS.get(),
                        ModItems.HEAT_SINK_MODULE.get(),
                        ModItems.SCRUBBER_MODULE.get());
            // Both roles only get their energy filled.
            case "charger", "coolant" -> charge(be);
            case "fusion.injector" -> {
                // Both gases are offered to the same storage from gasStorage(null), each at full
                // capacity. How much of the second one is taken depends on that storage.
                gas(be, NeroTechGases.DEUTERIUM);
                gas(be, NeroTechGases.HELIUM_3);
            }
            default -> {} // other roles need no stock
        }
    }

    /** One of each tool, charged, plus a survey scanner and a configurator. */
    private static List<ItemStack> tools() {
        // The order of this list matters: the filter mask must come last, because the fitted
        // filter is set on the last stack.
        List<ItemStack> out = new ArrayList<>();
        for (Item item : List.of(
                ToolsContent.POWER_DRILL.get(),
                ToolsContent.CUTTING_LANCE.get(),
                ToolsContent.ARC_WRENCH.get(),
                ToolsContent.MULTIMETER.get(),
                ToolsContent.THERMAL_GOGGLES.get(),
                ToolsContent.FILTER_MASK.get())) {
            ItemStack stack = new ItemStack(item);
            if (item instanceof ChargedToolItem tool) {
                // Only items that are ChargedToolItem take the offered Integer.MAX_VALUE charge.
                // Other items are added uncharged.
                tool.acceptCharge(stack, Integer.MAX_VALUE, false);
            }
            out.add(stack);
        }
        // The mask comes with a fitted filter.
        ItemStack mask = out.get(out.size() - 1);
        // The filter's pulse count comes from the config value for one cartridge.
        mask.set(ToolsContent.FITTED_FILTER.get(), NeroTechConfig.filterMaskPulsesPerCartridge());
        // A fully charged survey scanner.
        ItemStack scanner = new ItemStack(ExtractionContent.SURVEY_SCANNER.get());
        // The scanner's state holds the configured capacity as its first value and 0 as its
        // second.
        scanner.set(
                ExtractionContent.SCANNER_STATE.get(),
                new ScannerState(ExtractionSettings.surveyScannerCapacity(), 0));
        out.add(scanner);
        // The configurator is added as a plain stack with nothing set on it.
        out.add(new ItemStack(ModItems.CONFIGURATOR.get()));
        return out;
    }

    /**
     * Writes straight to slot 0 rather than through the spec's input-slot mapping, giving it 64
     * raw iron.
     */
    private static void oreInput(BlockEntity be) {
        if (be instanceof AbstractProcessingBlockEntity processor) {
            processor.setItem(0, new ItemStack(Items.RAW_IRON, 64));
        }
    }

    // ----- Slot helpers --------------------------------------------------------------------------

    /** Stocks and charges a press: input in, die in the catalyst slot. */
    private static void press(BlockEntity be, ItemLike input, ItemLike die) {
        // powered stocks the input and charges the machine; the die then goes into the catalyst
        // slot.
        powered(be, input);
        catalyst(be, die);
    }

    /** Stocks the inputs and charges the machine. */
    private static void powered(BlockEntity be, ItemLike... inputs) {
        inputs(be, inputs);
        charge(be);
    }

    /** Fills a machine's input slots in order with full stacks. */
    private static void inputs(BlockEntity be, ItemLike... inputs) {
        if (be instanceof ProcessingMachineBlockEntity machine) {
            // The loop is bounded by both the number of items given and the spec's input count,
            // and index i maps through inputSlot(i). Example: three items offered to a two-input
            // machine leave the third unused.
            for (int i = 0; i < inputs.length && i < machine.spec().inputs(); i++) {
                machine.setItem(machine.spec().inputSlot(i), full(inputs[i]));
            }
        }
    }

    /**
     * A negative catalystSlot means the machine has none, so nothing is set. When it has one, it
     * gets a single item, not a full stack.
     */
    private static void catalyst(BlockEntity be, ItemLike item) {
        if (be instanceof ProcessingMachineBlockEntity machine
                && machine.spec().catalystSlot() >= 0) {
            machine.setItem(machine.spec().catalystSlot(), new ItemStack(item));
        }
    }

    /**
     * Fills chest slots 0, 1, 2 and so on with full stacks, stopping at the chest's size.
     */
    private static void chest(BlockEntity be, ItemLike... items) {
        if (be instanceof Container chest) {
            for (int i = 0; i < items.length && i < chest.getContainerSize(); i++) {
                chest.setItem(i, full(items[i]));
            }
        }
    }

    /**
     * Count is the item's max stack size. Example: 64 for coal, or 1 for an item that does not
     * stack.
     */
    private static ItemStack full(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        stack.setCount(stack.getMaxStackSize());
        return stack;
    }

    /** Fills a machine's energy buffer. */
    private static void charge(BlockEntity be) {
        // Only machines whose energy is an EnergyBuffer are charged. setRaw is given
        // Integer.MAX_VALUE, and setChanged flags the block entity as changed.
        if (be instanceof NeroTechMachineBlockEntity machine
                && machine.getEnergy() instanceof EnergyBuffer buffer) {
            buffer.setRaw(Integer.MAX_VALUE);
            machine.setChanged();
        }
    }

    private static void heat(BlockEntity be, int permille) {
        if (be instanceof NeroTechMachineBlockEntity machine) {
            // Multiplies before dividing so integer division keeps precision. Example: capacity
            // 2000 at 950 permille deposits 2000 * 950 / 1000 = 1900.
            HeatNodes.deposit(machine, machine.heatCapacity() * permille / 1000);
        }
    }

    private static void preset(BlockEntity be, MachinePreset preset) {
        if (be instanceof NeroTechMachineBlockEntity machine) {
            // Presets can only be set on NeroTech machine block entities; anything else is left
            // alone.
            machine.setPreset(preset);
        }
    }

    private static void fluid(BlockEntity be, Fluid fluid) {
        if (be instanceof NeroTechMachineBlockEntity machine) {
            // The storage is requested with a null side. Machines that return null have no fluid
            // tank and are skipped.
            NeroFluidStorage tank = machine.fluidStorage(null);
            if (tank != null) {
                // Asks for the tank's full capacity with the last argument false.
                tank.fill(fluid, tank.getCapacity(), false);
                machine.setChanged();
            }
        }
    }

    private static void gas(BlockEntity be, Identifier gas) {
        if (be instanceof NeroTechMachineBlockEntity machine) {
            // Works like fluid: null side, skipped when there is no storage, and a fill request
            // for the full capacity.
            NeroGasStorage tank = machine.gasStorage(null);
            if (tank != null) {
                tank.fill(gas, tank.getCapacity(), false);
                machine.setChanged();
            }
        }
    }

    /** Fills a tank column with the medium named by id. */
    private static void fillTank(BlockEntity be, String mediumId) {
        if (be instanceof ProcessTankBlockEntity tank) {
            // An unknown medium id gives null, and the tank stays empty.
            TankMedium medium = medium(mediumId);
            if (medium != null) {
                // Fills the tank column up to columnCapacity with the last argument false.
                tank.fillColumn(medium, tank.columnCapacity(), false);
            }
        }
    }

    /**
     * Tank media are named by their string ids. Gases use the Identifier's namespace:path form,
     * and fluids use their registry key.
     */
    private static TankMedium medium(String mediumId) {
        return switch (mediumId) {
            case "water" -> fluidMedium(Fluids.WATER);
            case "cryo_coolant" -> fluidMedium(NeroTechFluids.CRYO_COOLANT.get());
            case "sulfuric_acid" -> fluidMedium(NeroTechFluids.SULFURIC_ACID.get());
            case "polymer_resin" -> fluidMedium(NeroTechFluids.POLYMER_RESIN.get());
            case "hydrogen" -> TankMedium.gas(NeroTechGases.HYDROGEN.toString());
            case "deuterium" -> TankMedium.gas(NeroTechGases.DEUTERIUM.toString());
            case "helium_3" -> TankMedium.gas(NeroTechGases.HELIUM_3.toString());
            default -> null;
        };
    }

    private static TankMedium fluidMedium(Fluid fluid) {
        // The fluid's registry key is turned into its namespace:path string.
        return TankMedium.fluid(BuiltInRegistries.FLUID.getKey(fluid).toString());
    }

    // ----- Catalogue cages -----------------------------------------------------------------------

    /** Every item registered under the nerotech namespace, planned into catalogue chests. */
    private static List<GalleryCatalogue.Chest> catalogue() {
        List<GalleryCatalogue.Entry> entries = new ArrayList<>();
        // Walks the whole item registry and keeps only ids in the nerotech namespace. Each entry
        // records the path and whether the item is a BlockItem.
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if ("nerotech".equals(id.getNamespace())) {
                entries.add(new GalleryCatalogue.Entry(id.getPath(), item instanceof BlockItem));
            }
        }
        // GalleryCatalogue decides the grouping, and its list order sets the catalogue.N indices
        // used by the layout.
        return GalleryCatalogue.plan(entries);
    }

    private static void stock(Container chest, GalleryCatalogue.Chest plan) {
        for (int i = 0; i < plan.items().size() && i < chest.getContainerSize(); i++) {
            // The stored path is turned back into a full id in the nerotech namespace.
            Identifier id = Identifier.fromNamespaceAndPath("nerotech", plan.items().get(i));
            Item item = BuiltInRegistries.ITEM.getValue(id);
            // A null item or air means the lookup found nothing usable, so the slot stays empty.
            if (item != null && item != Items.AIR) {
                chest.setItem(i, full(item));
            }
        }
    }

    // ----- Signage --------------------------------------------------------------------------------

    private static void label(
            ServerLevel level,
            BlockPos origin,
            GalleryLayout.Bay bay,
            List<GalleryCatalogue.Chest> catalogue) {
        // Translation keys for the bay are built from its id.
        String key = "gallery.nerotech.bay." + bay.id();
        // The label height is the larger of 4 and the highest part plus 2. Example: if the parts
        // reach y 5, topY is 7, with the flow at 7 and the title at 8.
        int topY = 4; // lowest height for the bay labels
        for (GalleryLayout.Part part : bay.parts()) {
            topY = Math.max(topY, part.y() + 2);
        }
        // Title above the flow line, both over the bay.
        NeroTechCommands.spawnLabelStand(
                level,
                origin.offset(bay.labelX(), topY + 1, bay.z0() + 3),
                Component.translatable(key + ".title"));
        NeroTechCommands.spawnLabelStand(
                level,
                origin.offset(bay.labelX(), topY, bay.z0() + 3),
                Component.translatable(key + ".flow"));

        // Records each role that already has a stand.
        Set<String> labelled = new HashSet<>();
        for (GalleryLayout.Part part : bay.parts()) {
            String role = part.role();
            Component text = partLabel(role, catalogue);
            // A null text skips the part before anything is recorded. Catalogue roles are keyed
            // with the part's x appended, so each column gets its own stand; for other roles the
            // first part wins.
            if (text == null || !labelled.add(role.startsWith("catalogue.") ? role + part.x() : role)) {
                continue; // one stand per role; catalogue roles get one per column
            }
            // Gas column labels sit higher than the rest.
            NeroTechCommands.spawnLabelStand(
                    level, at(origin, part).above(role.equals("fusion.gas") ? 4 : 2), text);
        }
    }

    private static Component partLabel(String role, List<GalleryCatalogue.Chest> catalogue) {
        // Tank labels use the medium's display name. An unknown medium gets no label.
        if (role.startsWith("tank.")) {
            TankMedium medium = medium(role.substring("tank.".length()));
            return medium == null ? null : ProcessTankBlockEntity.displayName(medium);
        }
        if (role.startsWith("catalogue.")) {
            // The label comes from the chest's family. Indices past the catalogue get no label.
            int index = Integer.parseInt(role.substring("catalogue.".length()));
            return index < catalogue.size()
                    ? Component.translatable("gallery.nerotech.catalogue." + catalogue.get(index).family())
                    : null;
        }
        if (role.startsWith("alarm.")
                || role.startsWith("pipe.")
                || role.startsWith("rack.")
                || role.equals("charger")
                || role.equals("drill.head")
                || role.equals("foundry.batch")
                || role.equals("fusion.gas")
                || role.equals("product")) {
            // Dots become underscores. Example: "alarm.overheat" gives the key
            // gallery.nerotech.part.alarm_overheat.
            return Component.translatable("gallery.nerotech.part." + role.replace('.', '_'));
        }
        return null; // other roles are unlabelled
    }
}
