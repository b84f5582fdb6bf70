/*
 * Runs the fuel injector and ignition event in a fresh host server and overworld for each test.
 * The injector is fed through its gas face or from process tanks placed beside it, and it is read
 * through its stored amounts, machine status, menu values and the corners of its rendered quads.
 * Block entities change only when the server ticks, so each step is followed by a tick before its
 * effect is checked.
 */
package za.co.weldedor.nerotech.machine.fusion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.platform.GasLookup;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.FuelInjectorRenderer;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.registry.ModBlocks;

class FusionTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        // The host content is loaded before the server is built, so each test starts from its own
        // new world.
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * Each call is one full server tick, which is the only thing here that drives block entity
     * logic.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Test
    void theInjectorSortsFuelByKindAndIsReadyWithAFullChargeOfBoth() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, FusionContent.FUEL_INJECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        FuelInjectorBlockEntity injector = (FuelInjectorBlockEntity) level.getBlockEntity(pos);
        NeroGasStorage face = GasLookup.INSTANCE.find(level, pos, Direction.UP);

        // The face refuses hydrogen and takes both fuel gases in full.
        assertEquals(0, face.fill(NeroTechGases.HYDROGEN, 1_000, false));
        assertEquals(1_000, face.fill(NeroTechGases.DEUTERIUM, 1_000, false));
        assertEquals(600, face.fill(NeroTechGases.HELIUM_3, 600, false));
        assertEquals(1_000, injector.deuteriumAmount());
        // An unnamed drain takes from the fuller store, which is deuterium at 1000 against
        // helium-3 at 600.
        assertEquals(100, face.drain(100, false));
        assertEquals(900, injector.deuteriumAmount(), "drains the fuller tank");
        // With 900 and 600 held, the charge is short, and the status reflects that only after a
        // tick.
        tick(1);
        assertEquals(MachineStatus.STARVED, injector.stats().status());

        // Topping up to 900 + 1100 = 2000 deuterium and 600 + 400 = 1000 helium-3 makes a full
        // charge, which is exactly what the later draw takes.
        face.fill(NeroTechGases.DEUTERIUM, 1_100, false);
        face.fill(NeroTechGases.HELIUM_3, 400, false);
        tick(1);
        assertTrue(injector.stats().status() != MachineStatus.STARVED);
        ServerPlayer player = new ServerPlayer(level);
        player.openMenu(injector);
        // Slot 6 of the menu's extra values reads 1 when the injector is ready.
        assertEquals(1, ((FuelInjectorMenu) player.containerMenu).extraValue(6), "the screen reads ready");

        // The render before the draw is kept so that the pulse can be shown to change the model.
        String resting = MachineClientTest.corners(MachineClientTest.submit(new FuelInjectorRenderer(), injector));
        // This draw empties both stores, yet for a short while afterward the status stays off
        // STARVED.
        injector.draw(2_000, 1_000);
        tick(2);
        assertEquals(0, injector.deuteriumAmount());
        assertTrue(injector.stats().status() != MachineStatus.STARVED, "the pulse holds it active");
        assertNotEquals(resting, MachineClientTest.corners(MachineClientTest.submit(new FuelInjectorRenderer(), injector)));
        // Forty more ticks outlast the pulse, so with both stores empty the injector is starved
        // again.
        tick(40);
        assertEquals(MachineStatus.STARVED, injector.stats().status());
    }

    @Test
    void theInjectorDrawsFuelFromATankBesideIt() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, FusionContent.FUEL_INJECTOR.get().defaultBlockState(), Block.UPDATE_ALL);
        FuelInjectorBlockEntity injector = (FuelInjectorBlockEntity) level.getBlockEntity(pos);
        // Each side gets its own tank of 3000: deuterium to the east, helium-3 to the west and
        // hydrogen to the north.
        Direction[] sides = {Direction.EAST, Direction.WEST, Direction.NORTH};
        Identifier[] gases = {NeroTechGases.DEUTERIUM, NeroTechGases.HELIUM_3, NeroTechGases.HYDROGEN};
        for (int i = 0; i < sides.length; i++) {
            level.setBlock(pos.relative(sides[i]), ModBlocks.PROCESS_TANK.get().defaultBlockState(), Block.UPDATE_ALL);
            ((ProcessTankBlockEntity) level.getBlockEntity(pos.relative(sides[i])))
                    .fillColumn(TankMedium.gas(gases[i].toString()), 3_000, false);
        }

        tick(40);
        // Both fuel tanks are taken in full within 40 ticks, while the hydrogen tank keeps all
        // 3000.
        assertEquals(3_000, injector.deuteriumAmount());
        assertEquals(3_000, injector.helium3Amount());
        assertEquals(3_000, ((ProcessTankBlockEntity) level.getBlockEntity(pos.relative(Direction.NORTH))).columnAmount(),
                "no other gas is taken");
    }

    @Test
    void aGasIgnitionCreditsItsOperatorOnce() {
        // The milestone gates are set up, and the player is placed in the server's player list,
        // before the event fires, so that the gate can be looked up through the server.
        MilestoneGates.init();
        ServerPlayer player = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(player);
        FusionEvents.fireGasIgnition(level, new BlockPos(0, 64, 0), Optional.of(player.getUUID()));
        assertTrue(ProgressionGates.isOpen(server, player.getUUID(), MilestoneGates.GAS_FED_IGNITION));
        // A second credit for the same player and milestone returns false, which shows that the
        // ignition credited the player only once.
        assertFalse(MilestoneGates.credit(level, player.getUUID(), MilestoneGates.GAS_FED_IGNITION));
    }
}
