/*
 * Runs three component machines (the component forge, the laser etcher and the crystal grower)
 * inside a fresh test server that is built before each test. Each test places a machine with place
 * and fills its slots and tank directly. It then advances time with tick, which forces the energy
 * buffer full or empty before every server tick, so power is a setting the test chooses. Results
 * are read back in several ways: from slots, from stats().detailKey() compared against
 * DETAIL_KEYS, from progression gates and from renderer output. The last test reads an economy
 * balance that must hold across a save and reload.
 */
package za.co.weldedor.nerotech.machine.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.neroeconomy.api.SiblingEconomy;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.CrystalGrowerRenderer;
import za.co.weldedor.nerotech.compat.neroeconomy.MachineCharges;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.pollution.PollutionAttributionPrefs;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.registry.ModItems;

class ComponentsMachinesTest {
    private MinecraftServer server;
    private ServerLevel level;

    /**
     * Rebuilt before every test, so placed blocks, players, gates and deposits never carry over
     * from one test to the next.
     */
    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * The unchecked cast relies on the caller: T must match the block entity the block creates,
     * otherwise the ClassCastException appears at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends ProcessingMachineBlockEntity> T place(Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return (T) level.getBlockEntity(pos);
    }

    private void tick(int ticks, ProcessingMachineBlockEntity machine, boolean powered) {
        for (int i = 0; i < ticks; i++) {
            // The raw amount is set before every tick rather than once. A powered machine
            // therefore starts each tick at capacity however much it drew, and an unpowered one
            // starts at zero.
            machine.energyBuffer().setRaw(powered ? machine.energyBuffer().getCapacity() : 0);
            server.tickServer();
        }
    }

    /**
     * Turns a detail code into the key string that stats().detailKey() reports, so assertions
     * compare keys rather than codes.
     */
    private static String detail(int code) {
        return ProcessingMachineBlockEntity.DETAIL_KEYS[code];
    }

    @Test
    void componentForgeAssemblesItsPartsAndFluid() {
        ComponentForgeBlockEntity forge = place(ComponentsContent.COMPONENT_FORGE.get(), new BlockPos(0, 64, 0));
        forge.setItem(0, new ItemStack(ModItems.SUPERCONDUCTOR_WIRE.get(), 2));
        forge.setItem(1, new ItemStack(ModItems.CINDERSTEEL_COIL.get()));
        forge.setItem(2, new ItemStack(ModItems.HEAT_SINK.get()));
        forge.fluidStorage(null).fill(NeroTechFluids.CRYO_COOLANT.get(), 1_000, false);
        // One tick is enough for the forge to match the wires, coil and heat sink to a recipe,
        // which currentResult shows before any output exists.
        tick(1, forge, true);
        assertEquals(ModItems.SUPERCONDUCTOR_COIL.get(), forge.currentResult().getItem());
        tick(200, forge, true);
        assertEquals(ModItems.SUPERCONDUCTOR_COIL.get(), forge.getItem(ComponentForgeBlockEntity.SPEC.outputSlot(0)).getItem());
        // The tank ends at zero, so finishing the coil drew all 1,000 units of coolant that were
        // added.
        assertEquals(0, forge.fluidStorage(null).getAmount());
    }

    @Test
    void laserEtcherNeedsTheRightLensAndCreditsTheFirstQuantumChipOnce() {
        BlockPos pos = new BlockPos(0, 64, 0);
        LaserEtcherBlockEntity etcher = place(ComponentsContent.LASER_ETCHER.get(), pos);
        int lens = LaserEtcherBlockEntity.SPEC.catalystSlot();
        int out = LaserEtcherBlockEntity.SPEC.outputSlot(0);
        etcher.setItem(0, new ItemStack(ModItems.WAFER.get(), 3));
        etcher.setItem(1, new ItemStack(ModItems.COPPER_WIRE.get(), 3));
        tick(1, etcher, true);
        // With wafers and copper wire but an empty lens slot, the etcher stalls on the needs-lens
        // detail.
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_NEEDS_LENS), etcher.stats().detailKey());
        etcher.setItem(lens, new ItemStack(ModItems.EMBER_FOCUS_LENS.get()));
        tick(1, etcher, true);
        // An ember lens in the slot still reports needs-lens, so the check is for the lens this
        // recipe asks for, not for any lens at all.
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_NEEDS_LENS), etcher.stats().detailKey(), "another lens would fit");
        etcher.setItem(lens, new ItemStack(ModItems.QUARTZ_FOCUS_LENS.get()));
        tick(100, etcher, true);
        assertEquals(ModItems.LOGIC_CHIP.get(), etcher.getItem(out).getItem());

        ServerPlayer player = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(player);
        // Using the block with this player before the next run is what links the quantum chip to
        // them, as the gate assertions below check.
        ComponentsContent.LASER_ETCHER.get().useWithoutItem(level.getBlockState(pos), level, pos, player, null);
        // Emptying the output slot keeps the later counts about the quantum-chip runs alone.
        etcher.setItem(out, ItemStack.EMPTY);
        etcher.setItem(0, new ItemStack(ModItems.WAFER.get(), 2));
        etcher.setItem(1, new ItemStack(ModItems.SUPERCONDUCTOR_WIRE.get(), 2));
        etcher.setItem(2, new ItemStack(ModItems.LOGIC_CHIP.get(), 2));
        etcher.setItem(lens, new ItemStack(ModItems.VOID_FOCUS_LENS.get()));
        tick(200, etcher, true);
        assertEquals(1, etcher.getItem(out).getCount());
        assertTrue(ProgressionGates.isOpen(server, player.getUUID(), MilestoneGates.FIRST_QUANTUM_CHIP));
        // credit returns false for a gate that is already open, which shows the first chip opened
        // it exactly once.
        assertFalse(MilestoneGates.credit(level, player.getUUID(), MilestoneGates.FIRST_QUANTUM_CHIP), "opened once");

        ServerPlayer private_ = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(private_);
        // The second player opts out of pollution attribution before using the etcher. The next
        // chip is still made, giving a count of 2, but no gate opens for them.
        PollutionAttributionPrefs.get(server).setOptedOut(private_.getUUID(), true);
        ComponentsContent.LASER_ETCHER.get().useWithoutItem(level.getBlockState(pos), level, pos, private_, null);
        tick(200, etcher, true);
        assertEquals(2, etcher.getItem(out).getCount());
        assertFalse(ProgressionGates.isOpen(server, private_.getUUID(), MilestoneGates.FIRST_QUANTUM_CHIP));
    }

    @Test
    void crystalGrowerGrowsFasterPoweredAndColdAndSlowlyWithoutPower() {
        CrystalGrowerBlockEntity grower = place(ComponentsContent.CRYSTAL_GROWER.get(), new BlockPos(0, 64, 0));
        grower.setItem(0, new ItemStack(ModItems.CRYSTAL_SEED.get(), 8));
        grower.setItem(1, new ItemStack(Items.QUARTZ, 8));
        grower.fluidStorage(null).fill(Fluids.WATER, 8_000, false);

        // Twenty unpowered ticks must still advance growth and report the growing-unpowered
        // detail.
        tick(20, grower, false);
        assertEquals(detail(ProcessingMachineBlockEntity.DETAIL_GROWING_UNPOWERED), grower.stats().detailKey());
        float unpowered = grower.progressFraction(0);
        tick(20, grower, true);
        // The powered gain is taken as the difference from the unpowered total, so both 20-tick
        // windows are compared like for like.
        float powered = grower.progressFraction(0) - unpowered;
        assertTrue(powered > 2 * unpowered, "powered " + powered + ", unpowered " + unpowered);
        // Only quads whose texture path names the crystal are kept. All of them must be unculled,
        // so the crossed cards show from both sides.
        List<SubmitNodeCollector.Quad> crystal = MachineClientTest.submit(new CrystalGrowerRenderer(), grower).stream()
                .filter(q -> q.texture().getPath().contains("crystal_grower_crystal")).toList();
        assertTrue(!crystal.isEmpty() && crystal.stream().noneMatch(SubmitNodeCollector.Quad::culled),
                "the crystal's crossed cards show from either side");

        // A biome made with -0.5F, which the assertion treats as cold, must make the next 20
        // powered ticks beat the earlier powered gain.
        level.setBiome(new Biome(-0.5F));
        float before = grower.progressFraction(0);
        tick(20, grower, true);
        assertTrue(grower.progressFraction(0) - before > powered, "cold grows faster");
    }

    @Test
    void crystalGrowerKeepsItsPrepaidOperationsThroughAReload() {
        UUID owner = UUID.randomUUID();
        ModList.get().add("neroeconomy", "1.0");
        SiblingEconomy.API_VERSION = 1;
        // With the economy mod marked present and its API version set, init switches on charging.
        // The finally block removes the mod and runs init again, so later tests run without
        // charges.
        MachineCharges.init();
        try {
            BlockPos pos = new BlockPos(0, 64, 0);
            CrystalGrowerBlockEntity grower = place(ComponentsContent.CRYSTAL_GROWER.get(), pos);
            grower.setOwner(owner);
            grower.setItem(0, new ItemStack(ModItems.CRYSTAL_SEED.get(), 8));
            grower.setItem(1, new ItemStack(Items.QUARTZ, 8));
            grower.fluidStorage(null).fill(Fluids.WATER, 8_000, false);
            // The owner holds exactly one unit, so a second charge could never be paid.
            SiblingEconomy.deposit(owner, 1);
            tick(250, grower, true);
            assertEquals(0, SiblingEconomy.balance(owner), "one charge pays for a batch");

            TagValueOutput saved = TagValueOutput.createWithoutContext();
            // The grower is saved, its block removed, and a fresh one placed and loaded from the
            // save, as a reload would do.
            grower.saveWithoutMetadata(saved);
            level.removeBlock(pos, false);
            CrystalGrowerBlockEntity loaded = place(ComponentsContent.CRYSTAL_GROWER.get(), pos);
            loaded.loadWithComponents(TagValueInput.create(saved.buildResult()));
            tick(250, loaded, true);
            // Running on an empty balance after 250 more ticks shows the prepaid operations came
            // back from the save instead of calling for a new charge.
            assertEquals(MachineStatus.RUNNING, loaded.stats().status(), "no second charge");
        } finally {
            ModList.get().remove("neroeconomy");
            MachineCharges.init();
        }
    }
}
