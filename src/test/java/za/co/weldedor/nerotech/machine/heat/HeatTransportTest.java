/*
 * Builds heat setups in a fresh host world for each test, namely machines, pipe runs, a foundry
 * heat port, a heat exchanger with a process tank, and a test-only acceptor, and then ticks the
 * server. Heat is put in through HeatNodes and read back from machine heat, the pipes' HEAT block
 * state, exchanger flow, renderer quads and screen tooltips. The tests cover transport along a
 * run, a cut and a healed run, decay with no source, faces that accept heat, exchanger direction
 * for each medium, and the stall message.
 */
package za.co.weldedor.nerotech.machine.heat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.api.HeatAcceptor;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.HeatExchangerRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.foundry.FoundryHeatPortBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlocks;

class HeatTransportTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * The cast is unchecked, so a wrong type shows up as a ClassCastException at the caller's
     * assignment.
     */
    private <T extends BlockEntity> T place(Block block, BlockPos pos) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        @SuppressWarnings("unchecked")
        T placed = (T) level.getBlockEntity(pos);
        return placed;
    }

    /**
     * Both ends are included, so pipes(1, 4, 0) lays four pipes from x = 1 to x = 4 at height 64.
     */
    private void pipes(int fromX, int toX, int z) {
        for (int x = fromX; x <= toX; x++) {
            place(HeatContent.HEAT_PIPE.get(), new BlockPos(x, 64, z));
        }
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /**
     * This reads the level shown on the block state, not the run's raw heat.
     */
    private int pipeHeat(int x, int z) {
        return level.getBlockState(new BlockPos(x, 64, z)).getValue(HeatPipeBlock.HEAT);
    }

    @Test
    void aRunCarriesHeatFromAHotMachineToAColdOneAndSplitsAndHeals() {
        NeroTechMachineBlockEntity hot = place(MetallurgyContent.PLATE_PRESS.get(), new BlockPos(0, 64, 0));
        NeroTechMachineBlockEntity cold = place(MetallurgyContent.PLATE_PRESS.get(), new BlockPos(5, 64, 0));
        pipes(1, 4, 0);
        // The hot press is filled to capacity, and the cold press's heat is recorded afterward as
        // the baseline.
        HeatNodes.machineNode(hot).give(hot.heatCapacity());
        int ambient = cold.heat();
        tick(100);
        assertTrue(cold.heat() > ambient + 50, "cold machine warmed to " + cold.heat());

        // Removing the pipe at x = 3 splits the run, leaving x = 4 alone beside the cold press;
        // the 300 ticks let the parts settle before the recharge is compared.
        level.removeBlock(new BlockPos(3, 64, 0), false);
        tick(300);
        int cut = cold.heat();
        HeatNodes.machineNode(hot).give(hot.heatCapacity());
        tick(100);
        assertTrue(cold.heat() <= cut, "no heat crosses the gap");

        // Putting the pipe back joins the run again, so heat reaches the cold press once more.
        place(HeatContent.HEAT_PIPE.get(), new BlockPos(3, 64, 0));
        tick(100);
        assertTrue(cold.heat() > cut + 50, "the healed run carries heat again: " + cold.heat());
    }

    @Test
    void aRunFeedsAFoundryHeatPortShowsItsHeatAndCoolsWithoutASource() {
        BlockPos source = new BlockPos(0, 64, 8);
        NeroTechMachineBlockEntity hot = place(MetallurgyContent.PLATE_PRESS.get(), source);
        pipes(1, 3, 8);
        FoundryHeatPortBlockEntity port = place(FoundryContent.FOUNDRY_HEAT_PORT.get(), new BlockPos(4, 64, 8));
        // The source is recharged every 10 ticks, and the highest level seen at x = 2 is kept,
        // because a single late sample could miss heat that had already passed.
        int shown = 0;
        for (int i = 0; i < 20; i++) {
            HeatNodes.machineNode(hot).give(hot.heatCapacity());
            tick(10);
            shown = Math.max(shown, pipeHeat(2, 8));
        }
        assertTrue(port.heatStored() > 0, "the port took heat from the run");
        assertTrue(shown > 0, "the pipes showed the run's heat");

        // With the source and the port gone, the run has no endpoints, so over 6000 ticks only
        // loss to ambient acts and the shown level falls to 0.
        level.removeBlock(source, false);
        level.removeBlock(new BlockPos(4, 64, 8), false);
        tick(6_000);
        assertEquals(0, pipeHeat(2, 8), "the run lost its heat to the surroundings");
    }

    /** A block entity of another mod that takes heat through the API. */
    static final class Sink extends BlockEntity implements HeatAcceptor {
        int heat;

        Sink(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        @Override public int heat() {
            return heat;
        }

        @Override public int heatCapacity() {
            return 1000;
        }

        @Override public boolean connectsHeat(Direction side) {
            // Only the top face joins a run, so a pipe touching any other side passes it nothing.
            return side == Direction.UP;
        }

        @Override public int acceptHeat(int amount, Direction side) {
            // Acceptance is capped at the free room under 1000; the side is not checked here
            // beyond connectsHeat.
            int taken = Math.min(amount, heatCapacity() - heat);
            heat += taken;
            return taken;
        }
    }

    @Test
    void anotherModsHeatAcceptorTakesHeatThroughTheFaceItOpens() {
        // The one-element array lets the block's factory refer to the type, which can be built
        // only after the block; it is set before place creates a sink.
        BlockEntityType<Sink>[] type = new BlockEntityType[1];
        class SinkBlock extends Block implements EntityBlock {
            SinkBlock() {
                super(BlockBehaviour.Properties.of());
            }

            @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return new Sink(type[0], pos, state);
            }
        }
        SinkBlock block = new SinkBlock();
        type[0] = new BlockEntityType<>((pos, state) -> new Sink(type[0], pos, state), block);
        NeroTechMachineBlockEntity hot = place(MetallurgyContent.PLATE_PRESS.get(), new BlockPos(0, 64, 16));
        pipes(1, 2, 16);
        // The run also touches the sink's west face, which takes no heat; its top takes it.
        place(HeatContent.HEAT_PIPE.get(), new BlockPos(2, 65, 16));
        place(HeatContent.HEAT_PIPE.get(), new BlockPos(3, 65, 16));
        Sink sink = place(block, new BlockPos(3, 64, 16));
        HeatNodes.machineNode(hot).give(hot.heatCapacity());
        tick(100);
        assertTrue(sink.heat > 0, "the acceptor took " + sink.heat);
    }

    @Test
    void anExchangerCoolsWithCoolantHeatsWithAHotMediumAndOtherwiseConducts() {
        // Facing north: the tank stands behind (south), the machine in front (north).
        BlockPos at = new BlockPos(0, 64, 24);
        ProcessTankBlockEntity tank = place(ModBlocks.PROCESS_TANK.get(), at.relative(Direction.SOUTH));
        NeroTechMachineBlockEntity machine = place(MetallurgyContent.PLATE_PRESS.get(), at.relative(Direction.NORTH));
        HeatExchangerBlockEntity exchanger = place(HeatContent.HEAT_EXCHANGER.get(), at);
        // Cryo coolant in the tank should carry heat out of the press and use up fluid as it does.
        tank.fillColumn(TankMedium.fluid("nerotech:cryo_coolant"), 8_000, false);
        HeatNodes.machineNode(machine).give(800);
        tick(200);
        assertTrue(machine.heat() < 100, "cooled to " + machine.heat());
        assertTrue(tank.columnAmount() < 8_000, "the coolant is used up as it works");

        // Draining 16000, twice what was filled, empties the column so that the new fluid replaces
        // the old.
        tank.drainColumn(16_000, false);
        tank.fillColumn(TankMedium.fluid("minecraft:lava"), 8_000, false);
        tick(400);
        int hot = machine.heat();
        // Lava heats the press past 400 but no higher than the configured hot temperature, and a
        // flow of -1 means heat is moving from tank to machine.
        assertTrue(hot > 400 && hot <= HeatSettings.heatExchangerHotTemperature(), "heated to " + hot);
        assertEquals(1, -exchanger.flow(), "heat flows from the tank");
        List<SubmitNodeCollector.Quad> heating = MachineClientTest.submit(new HeatExchangerRenderer(), exchanger);
        MachineClientTest.assertFacesOut(heating);

        tank.drainColumn(16_000, false);
        // Water is in neither table, so it only conducts; the press, left hot by the lava, passes
        // heat toward the tank, and the flow becomes +1.
        tank.fillColumn(TankMedium.fluid("minecraft:water"), 8_000, false);
        tick(40);
        assertEquals(1, exchanger.flow(), "a plain fluid takes heat from the hotter machine");
        List<SubmitNodeCollector.Quad> cooling = MachineClientTest.submit(new HeatExchangerRenderer(), exchanger);
        MachineClientTest.assertFacesOut(cooling);
        // The exchanger's render differs with the direction of flow.
        assertNotEquals(MachineClientTest.corners(heating), MachineClientTest.corners(cooling));
    }

    @Test
    void anExchangerScreenSaysWhatIsMissing() throws IOException {
        BlockPos at = new BlockPos(0, 64, 32);
        // The exchanger stands alone with no tank beside it; ticking lets it record why it has
        // stalled.
        HeatExchangerBlockEntity exchanger = place(HeatContent.HEAT_EXCHANGER.get(), at);
        tick(40);
        ServerPlayer player = new ServerPlayer(level);
        player.openMenu(exchanger);
        HeatExchangerScreen screen = HeatExchangerScreen.create((ProcessingMenu) player.containerMenu, player.getInventory(),
                exchanger.getDisplayName());
        // The second line of the tooltip at (10, 17) names what is missing.
        assertEquals("Stalled: no process tank", MachineClientTest.hover(screen, 10, 17, null).get(1));
    }
}
