/*
 * Drives the nerotech chat commands through a test server and captures each reply sent to the
 * command source in a list, so a test can check the latest reply or any reply so far. Each test
 * gets a fresh server, overworld and player standing at (0.5, 64, 0.5), all built before any
 * command runs. One test checks that the tick-time budget sampler refuses a second start and
 * reports per machine after a 200-tick window. The other builds the gallery, checks an exhibit
 * press, its labels and its output, then walks the guided tour.
 */
package za.co.weldedor.nerotech.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.command.gallery.GalleryLayout;
import za.co.weldedor.nerotech.command.gallery.GalleryPlant;
import za.co.weldedor.nerotech.deposit.DepositState;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;
import za.co.weldedor.nerotech.registry.ModItems;

class NeroTechCommandsTest {
    private MinecraftServer server;
    private ServerPlayer player;
    /**
     * Replies arrive here in the order they are sent. JUnit 5 creates a new test instance per
     * method by default, so the list starts empty in each test.
     */
    private final List<String> said = new ArrayList<>();
    private CommandSourceStack source;

    @BeforeEach
    void world() {
        // Runs before the server is constructed, so whatever it loads is already in place when the
        // server and its overworld are made.
        HostExample.load();
        server = new MinecraftServer();
        player = new ServerPlayer(server.overworld());
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        // Level 4 is the highest operator level, which covers setblock, tick step and data get.
        // The consumer stores each reply component as plain text.
        source = new CommandSourceStack(server, server.overworld(), player, 4, message -> said.add(message.getString()));
    }

    private void run(String command) {
        // Commands are passed as typed after the slash, and their replies come back through the
        // source's consumer into said.
        server.getCommands().performPrefixedCommand(source, command);
    }

    private String last() {
        // Throws if nothing has been said yet, because the index is then -1.
        return said.get(said.size() - 1);
    }

    @Test
    void aBudgetSampleReportsAfterItsWindowAndRefusesASecondStart() {
        run("nerotech budget");
        run("nerotech budget");
        // The second start is refused because the first sample's window is still open.
        assertEquals("A tick-time sample is already running", last());
        // Stepping 200 ticks closes the first window, and with no machines placed the report is
        // the empty notice.
        run("tick step 200");
        assertTrue(said.contains("No machines ticked: nothing to report"), said.toString());

        // With one plate press placed, a fresh 200-tick sample is expected to report a line for it
        // ending in 200 machine ticks, which is one per tick, plus an In all summary.
        run("setblock 5 64 5 nerotech:plate_press");
        run("nerotech budget");
        run("tick step 200");
        assertTrue(said.stream().anyMatch(line -> line.startsWith("nerotech:plate_press: ") && line.endsWith(" 200 machine ticks")), said.toString());
        assertTrue(said.stream().anyMatch(line -> line.startsWith("In all: ")));
    }

    @Test
    void theGalleryBuildsStockedPoweredMachinesWithLabelsAndATour() {
        // The tour is refused before any gallery exists.
        run("nerotech gallery tour start");
        assertEquals("You are not in a gallery", last());

        run("nerotech gallery");
        assertTrue(last().startsWith("Built the gallery: "), last());
        // The test takes the player's block, 0 64 0, as the gallery origin and locates exhibits
        // from it through GalleryPlant.at.
        BlockPos origin = new BlockPos(0, 64, 0);
        GalleryLayout.Part platePart = GalleryLayout.allParts().stream()
                .filter(part -> part.role().equals("structural.plate")).findFirst().orElseThrow();
        PlatePressBlockEntity press = (PlatePressBlockEntity) server.overworld().getBlockEntity(GalleryPlant.at(origin, platePart));
        assertTrue(press.isGalleryExhibit());
        // Labels are counted as invisible armor stands with visible custom names, inside a box
        // from -200 to 200 on x and z and 0 to 200 on y.
        assertTrue(server.overworld().getEntitiesOfClass(ArmorStand.class, new AABB(-200, 0, -200, 200, 200, 200),
                stand -> stand.isCustomNameVisible() && stand.isInvisible()).size() > 12, "labels are up");

        // After 200 ticks the exhibit press holds a cindersteel plate in its first output slot,
        // which shows the gallery gave it input and power.
        run("tick step 200");
        assertEquals(ModItems.CINDERSTEEL_PLATE.get(), press.getItem(PlatePressBlockEntity.SPEC.outputSlot(0)).getItem());
        assertEquals(0, DepositState.get(server).size(), "the gallery drill leaves the ledger alone");
        GalleryLayout.Part rawPart = GalleryLayout.allParts().stream()
                .filter(part -> part.role().equals("structural.raw")).findFirst().orElseThrow();
        BlockPos raw = GalleryPlant.at(origin, rawPart);
        // data get block prints the raw-material exhibit's stored data, which must name both iron
        // dust and coal.
        run("data get block " + raw.getX() + " " + raw.getY() + " " + raw.getZ());
        assertTrue(last().contains("nerotech:iron_dust") && last().contains("minecraft:coal"), last());

        // Starting the tour must move the player, so the block position before and after are
        // compared.
        BlockPos before = player.blockPosition();
        run("nerotech gallery tour start");
        assertTrue(last().startsWith("Stop 1 of 12: Structural metals"), last());
        BlockPos first = player.blockPosition();
        assertNotEquals(before, first);
        run("nerotech gallery tour next");
        assertTrue(last().startsWith("Stop 2 of 12: "), last());
        // Stopping ends the tour, and the stop message is the last reply.
        run("nerotech gallery tour stop");
        assertEquals("Tour over", last());
    }
}
