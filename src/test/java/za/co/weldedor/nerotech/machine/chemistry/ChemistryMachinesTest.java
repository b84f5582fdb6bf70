/*
 * Integration tests for the chemistry machines in a test server: centrifuge, centrifuge cascade,
 * cryo distiller, atmospheric condenser and reaction vat. Each test places a block with place and
 * ticks the level with tick, which tops up energy so power never limits the run. It then checks
 * output slots, fluid and gas tanks, status and detail keys. Dimensions made with dimension, and a
 * temporary Nerospace registration, cover how the condenser depends on its atmosphere.
 */
package za.co.weldedor.nerotech.machine.chemistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerospace.api.PlanetTraits;

import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModItems;

class ChemistryMachinesTest {
    /**
     * The server and level are rebuilt before every test, so no machine or world state carries
     * over between tests.
     */
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        // HostExample.load runs before the server is built, since the content looked up below must
        // be loaded first.
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * The cast is unchecked: the caller's declared type must match the block entity the block
     * creates, or the assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends ProcessingMachineBlockEntity> T place(ServerLevel level, Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return (T) level.getBlockEntity(pos);
    }

    /** Ticks the level, keeping every given machine's buffer full. */
    private static void tick(ServerLevel level, int ticks, ProcessingMachineBlockEntity... machines) {
        for (int i = 0; i < ticks; i++) {
            for (ProcessingMachineBlockEntity machine : machines) {
                // Only the machines passed in are topped up; any other block in the level still
                // ticks without a refill.
                machine.energyBuffer().setRaw(machine.energyBuffer().getCapacity());
            }
            level.tick();
        }
    }

    /**
     * Builds a level keyed by a dimension id parsed from path, such as the_nether or
     * nerospace:cinder, so a machine can read another dimension's atmosphere.
     */
    private static ServerLevel dimension(MinecraftServer server, String path) {
        return new ServerLevel(server, ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse("dimension")),
                Identifier.parse(path)));
    }

    private static String detail(int code) {
        // The code indexes DETAIL_KEYS directly, so a code outside the array throws
        // ArrayIndexOutOfBoundsException.
        return ProcessingMachineBlockEntity.DETAIL_KEYS[code];
    }

    @Test
    void centrifugeSeparatesGunpowderIntoSulfur() {
        CentrifugeBlockEntity centrifuge = place(level, ChemistryContent.CENTRIFUGE.get(), new BlockPos(0, 64, 0));
        centrifuge.setItem(0, new ItemStack(Items.GUNPOWDER, 2));
        // After 100 ticks one of the two gunpowder is used and sulfur dust sits in the first
        // output slot.
        tick(level, 100, centrifuge);
        assertEquals(ModItems.SULFUR_DUST.get(), centrifuge.getItem(CentrifugeBlockEntity.SPEC.outputSlot(0)).getItem());
        assertEquals(1, centrifuge.getItem(0).getCount());
    }

    @Test
    void sameFacingCentrifugesCascadeDeuteriumToHelium3AndAFourthStageHasNoRecipe() {
        // Facing north, upstream is west and downstream east: x = 0 is stage 1.
        CentrifugeBlockEntity[] units = new CentrifugeBlockEntity[4];
        for (int i = 0; i < units.length; i++) {
            // The four units share z = 4 and take x = 0 to 3, so each is the next unit's upstream
            // neighbour.
            units[i] = place(level, ChemistryContent.CENTRIFUGE.get(), new BlockPos(i, 64, 4));
        }
        // Only the first unit receives deuterium; the others get gas only by being pushed along
        // the line.
        units[0].gasStorage(null).fill(NeroTechGases.DEUTERIUM, 4_000, false);
        tick(level, 600, units);

        for (int i = 0; i < 4; i++) {
            // Positions count from 1 at the upstream end, so unit i reports i + 1.
            assertEquals(i + 1, units[i].cascadePosition());
        }
        // Helium-3 is made only by the third stage and pushed on into the fourth.
        assertEquals(NeroTechGases.HELIUM_3, units[3].gasStorage(null).getGas());
        assertTrue(units[3].gasStorage(null).getAmount() > 0);
        // The fourth unit holds helium-3 yet reports DETAIL_WRONG_STAGE, since no recipe exists
        // for its stage.
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_WRONG_STAGE), units[3].stats().detailKey());

        // Alone, a unit is stage 1 and runs the first stage's recipe only.
        CentrifugeBlockEntity alone = place(level, ChemistryContent.CENTRIFUGE.get(), new BlockPos(0, 64, 12));
        alone.gasStorage(null).fill(NeroTechGases.HELIUM_3, 1_000, false);
        tick(level, 2, alone);
        // Helium-3 has no stage-1 recipe, so the lone unit reports DETAIL_NO_RECIPE.
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_NO_RECIPE), alone.stats().detailKey());
    }

    @Test
    void cryoDistillerMakesItemFluidAndGasAndRunsFasterInTheCold() {
        CryoDistillerBlockEntity distiller = place(level, ChemistryContent.CRYO_DISTILLER.get(), new BlockPos(0, 64, 0));
        // Two packed ice allow a first craft in the plains biome and a second one, timed, in the
        // cold biome.
        distiller.setItem(0, new ItemStack(Items.PACKED_ICE, 2));
        int out = CryoDistillerBlockEntity.SPEC.outputSlot(0);
        int plains = 0;
        // Counts ticks until the first output appears, capped at 1_000 so the loop ends even if
        // nothing is made.
        while (distiller.getItem(out).isEmpty() && plains < 1_000) {
            tick(level, 1, distiller);
            plains++;
        }
        assertEquals(Items.SNOW_BLOCK, distiller.getItem(out).getItem());
        assertEquals(NeroTechFluids.CRYO_COOLANT.get(), distiller.fluidStorage(null).getFluid());
        // One craft leaves 250 cryo coolant in the tank along with nitrogen gas.
        assertEquals(250, distiller.fluidStorage(null).getAmount());
        assertEquals(NeroTechGases.NITROGEN, distiller.gasStorage(null).getGas());

        // Switches the level to a biome built with -0.5F for the cold run.
        level.setBiome(new Biome(-0.5F));
        int cold = 0;
        // This count starts after the first output, and being lower than the plains count shows
        // the cold speeds the distiller up.
        while (distiller.getItem(out).getCount() < 2 && cold < 1_000) {
            tick(level, 1, distiller);
            cold++;
        }
        assertEquals(2, distiller.getItem(out).getCount());
        assertTrue(cold < plains, "cold " + cold + " ticks, plains " + plains);
    }

    @Test
    void condenserReadsItsDimensionsAtmosphereAndStallsInVacuum() {
        AtmosphericCondenserBlockEntity overworld = place(level, ChemistryContent.ATMOSPHERIC_CONDENSER.get(), new BlockPos(0, 64, 0));
        // 120 ticks in the overworld give nitrogen.
        tick(level, 120, overworld);
        assertEquals(NeroTechGases.NITROGEN, overworld.gasStorage(null).getGas());

        ServerLevel nether = dimension(server, "the_nether");
        AtmosphericCondenserBlockEntity sulfurous = place(nether, ChemistryContent.ATMOSPHERIC_CONDENSER.get(), new BlockPos(0, 64, 0));
        // The nether yields sulfur dust as an item and carbon dioxide as gas.
        tick(nether, 120, sulfurous);
        assertEquals(ModItems.SULFUR_DUST.get(), sulfurous.getItem(AtmosphericCondenserBlockEntity.SPEC.outputSlot(0)).getItem());
        assertEquals(NeroTechGases.CARBON_DIOXIDE, sulfurous.gasStorage(null).getGas());

        ServerLevel end = dimension(server, "the_end");
        AtmosphericCondenserBlockEntity vacuum = place(end, ChemistryContent.ATMOSPHERIC_CONDENSER.get(), new BlockPos(0, 64, 0));
        tick(end, 120, vacuum);
        // The end reads as vacuum, so the condenser reports STARVED with the no_atmosphere key and
        // shows zero progress.
        assertEquals(MachineStatus.STARVED, vacuum.stats().status());
        assertEquals("nerotech.machine.detail.no_atmosphere", vacuum.stats().detailKey());
        assertEquals(0.0F, vacuum.progressFraction(0));

        // With Nerospace, a planet it describes reads by its traits; the nether and the end, which
        // it does not describe, still read by the table.
        ModList.get().add("nerospace", "1.0");
        // The VOLCANIC trait of this planet is expected to read as a SULFUROUS atmosphere, and the
        // condenser then makes sulfur dust there.
        PlanetTraits.describe("nerospace:cinder", new PlanetTraits("VOLCANIC", "TEMPERATE"));
        ServerLevel cinder = dimension(server, "nerospace:cinder");
        AtmosphericCondenserBlockEntity volcanic = place(cinder, ChemistryContent.ATMOSPHERIC_CONDENSER.get(), new BlockPos(0, 64, 0));
        tick(cinder, 120, volcanic);
        assertEquals(Atmosphere.SULFUROUS, AtmosphereLookup.readingAt(cinder).atmosphere());
        assertEquals(ModItems.SULFUR_DUST.get(), volcanic.getItem(AtmosphericCondenserBlockEntity.SPEC.outputSlot(0)).getItem());
        // The end still reads VACUUM while Nerospace is registered, because PlanetTraits does not
        // describe it.
        assertEquals(Atmosphere.VACUUM, AtmosphereLookup.readingAt(end).atmosphere());
        ModList.get().remove("nerospace");
    }

    @Test
    void reactionVatReactsItemsFluidAndGasAndHandsBackTheBucket() {
        ReactionVatBlockEntity vat = place(level, ChemistryContent.REACTION_VAT.get(), new BlockPos(0, 64, 0));
        vat.setItem(0, new ItemStack(ModItems.SULFUR_DUST.get()));
        vat.fluidStorage(null).fill(Fluids.WATER, 1_000, false);
        vat.gasStorage(null).fill(NeroTechGases.OXYGEN, 200, false);
        // Sulfur dust, 1_000 water and 200 oxygen react over 120 ticks into 1_000 sulfuric acid.
        tick(level, 120, vat);
        assertEquals(NeroTechFluids.SULFURIC_ACID.get(), vat.fluidStorage(null).getFluid());
        assertEquals(1_000, vat.fluidStorage(null).getAmount());

        ReactionVatBlockEntity coolant = place(level, ChemistryContent.REACTION_VAT.get(), new BlockPos(4, 64, 0));
        // The water bucket supplies the fluid, snow is the second item and carbon dioxide the gas.
        coolant.setItem(0, new ItemStack(Items.WATER_BUCKET));
        coolant.setItem(1, new ItemStack(Items.SNOW_BLOCK));
        coolant.gasStorage(null).fill(NeroTechGases.CARBON_DIOXIDE, 200, false);
        // The output slot starts with three buckets, so the emptied bucket must stack there to
        // make four.
        coolant.setItem(ReactionVatBlockEntity.SPEC.outputSlot(0), new ItemStack(Items.BUCKET, 3));
        tick(level, 120, coolant);
        assertEquals(NeroTechFluids.CRYO_COOLANT.get(), coolant.fluidStorage(null).getFluid());
        assertTrue(coolant.getItem(0).isEmpty() && coolant.getItem(1).isEmpty());
        assertEquals(4, coolant.getItem(ReactionVatBlockEntity.SPEC.outputSlot(0)).getCount(), "the bucket joins the output's buckets");
        // No item was dropped into the world, so the bucket went into the output slot and was not
        // spilled.
        assertEquals(List.of(), level.droppedItems());
    }
}
