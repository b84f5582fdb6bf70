/*
 * Builds a blast foundry shell in a test server and drives it with heat pushed into its heat port
 * on every tick. The build method lays a hollow brick cube with one port and then places the
 * controller. The tick method keeps energy full and offers the given heat before each server tick.
 * The tests check forming, lit bricks, batch casting and the first-pour milestone. They also check
 * unforming when a brick breaks, the cold stall, heat decay and both renderers.
 */
package za.co.weldedor.nerotech.machine.foundry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.BlastFoundryRenderer;
import za.co.weldedor.nerotech.client.render.FoundryHeatPortRenderer;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.registry.ModItems;

class BlastFoundryTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * A foundry facing north at {@code controller}, behind a hollow cube of bricks of the given size with
     * one heat port in its top face; returns the port's position.
     */
    private BlockPos build(BlockPos controller, int size) {
        // half is (size - 1) / 2, so size 3 gives 1 and the cube spans the centre plus or minus 1.
        // An even size rounds down, so 4 also builds a cube 3 blocks wide.
        int half = (size - 1) / 2;
        // The centre lies half blocks along +z from the controller, which puts the controller in
        // the middle of the cube's north face.
        BlockPos centre = controller.offset(0, 0, half);
        BlockPos port = centre.offset(0, half, 0);
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-half, -half, -half), centre.offset(half, half, half))) {
            // A block is on the shell when any axis is exactly half away from the centre. Interior
            // blocks are left untouched.
            boolean surface = Math.abs(pos.getX() - centre.getX()) == half || Math.abs(pos.getY() - centre.getY()) == half
                    || Math.abs(pos.getZ() - centre.getZ()) == half;
            // The controller's own spot is skipped here and set only after the shell is complete.
            if (surface && !pos.equals(controller)) {
                Block block = pos.equals(port) ? FoundryContent.FOUNDRY_HEAT_PORT.get() : FoundryContent.FOUNDRY_BRICK.get();
                level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level.setBlock(controller, FoundryContent.BLAST_FOUNDRY.get().defaultBlockState(), Block.UPDATE_ALL);
        return port;
    }

    private BlastFoundryBlockEntity foundry(BlockPos pos) {
        return (BlastFoundryBlockEntity) level.getBlockEntity(pos);
    }

    /** Ticks with the foundry's buffer kept full and {@code heat} offered to the port each tick. */
    private void tick(int ticks, BlastFoundryBlockEntity foundry, BlockPos port, int heat) {
        for (int i = 0; i < ticks; i++) {
            foundry.energyBuffer().setRaw(foundry.energyBuffer().getCapacity());
            FoundryHeatPortBlockEntity.offerHeat(level, port, heat);
            server.tickServer();
        }
    }

    private void load(BlastFoundryBlockEntity foundry, int sets) {
        // Each set is one iron dust, one coal and one blaze powder, so the three slots always hold
        // equal counts.
        foundry.setItem(0, new ItemStack(ModItems.IRON_DUST.get(), sets));
        foundry.setItem(1, new ItemStack(Items.COAL, sets));
        foundry.setItem(2, new ItemStack(Items.BLAZE_POWDER, sets));
    }

    @Test
    void aShellWithAHeatPortFormsLightsUpWhileCastingAndUnformsWhenBroken() throws IOException {
        BlockPos controller = new BlockPos(0, 64, 0);
        BlockPos port = build(controller, 3);
        BlastFoundryBlockEntity foundry = foundry(controller);
        ServerPlayer player = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(player);
        // Using the controller with the player before casting ties the first-pour milestone to
        // them.
        FoundryContent.BLAST_FOUNDRY.get().useWithoutItem(level.getBlockState(controller), level, controller, player, null);
        load(foundry, 6);

        tick(40, foundry, port, 100);
        assertEquals(3, foundry.formedSize());
        assertEquals(MachineStatus.RUNNING, foundry.stats().status());
        // controller.offset(1, 0, 0) is the shell brick beside the controller in the north face.
        // While casting, it is lit with light level 7.
        BlockPos brick = controller.offset(1, 0, 0);
        assertTrue(level.getBlockState(brick).getValue(FoundryBrickBlock.LIT));
        assertEquals(7, level.getBlockState(brick).getLightEmission());

        tick(200, foundry, port, 100);
        // A 3x3x3 ring casts batches of up to four sets: four, then the last two.
        assertEquals(12, foundry.getItem(BlastFoundryBlockEntity.SPEC.outputSlot(0)).getCount());
        // Twelve castings from six sets, with the input slot empty, means two per set and no set
        // left over.
        assertTrue(foundry.getItem(0).isEmpty());
        assertTrue(ProgressionGates.isOpen(server, player.getUUID(), MilestoneGates.FIRST_FOUNDRY_POUR));

        level.removeBlock(brick, false);
        // Breaking that brick and ticking once with no heat unforms the foundry at once.
        tick(1, foundry, port, 0);
        assertEquals(0, foundry.formedSize());
        assertEquals(MachineStatus.UNFORMED, foundry.stats().status());
        player.openMenu(foundry);
        BlastFoundryScreen screen = new BlastFoundryScreen((ProcessingMenu) player.containerMenu, player.getInventory(),
                foundry.getDisplayName());
        assertEquals("Stalled: not formed", MachineClientTest.hover(screen, 10, 17, null).get(1));
    }

    @Test
    void withoutHeatFromItsPortsTheFoundryCoolsAndSaysHowMuchItNeeds() {
        BlockPos controller = new BlockPos(0, 64, 20);
        BlockPos port = build(controller, 3);
        BlastFoundryBlockEntity foundry = foundry(controller);
        load(foundry, 1);
        tick(40, foundry, port, 0);
        // With no heat offered, 40 ticks leave the loaded foundry on the cold detail.
        assertEquals(BlastFoundryBlockEntity.DETAIL_FOUNDRY_COLD_KEY, foundry.stats().detailKey());

        // Clearing the dust means no batch starts, so heat only builds up.
        foundry.setItem(0, ItemStack.EMPTY);
        tick(40, foundry, port, 100);
        int hot = foundry.heatAvailable();
        assertTrue(hot >= 300, "heat " + hot);
        // Once the port's own store is spent, the furnace cools.
        tick(2_000, foundry, port, 0);
        assertTrue(foundry.heatAvailable() < hot / 2, "cools towards ambient, " + foundry.heatAvailable());
    }

    @Test
    void renderersShowTheMeltAndThePortsGlow() {
        BlockPos controller = new BlockPos(0, 64, 40);
        BlockPos port = build(controller, 3);
        BlastFoundryBlockEntity foundry = foundry(controller);
        FoundryHeatPortBlockEntity portEntity = (FoundryHeatPortBlockEntity) level.getBlockEntity(port);
        BlastFoundryRenderer renderer = new BlastFoundryRenderer();
        FoundryHeatPortRenderer glow = new FoundryHeatPortRenderer();
        // An idle snapshot is taken, and the port's glow renderer submits nothing before any heat
        // arrives.
        String idle = MachineClientTest.corners(MachineClientTest.submit(renderer, foundry));
        assertEquals(List.of(), MachineClientTest.submit(glow, portEntity));

        load(foundry, 4);
        // Four sets and 60 heated ticks change the melt render and make the port glow.
        tick(60, foundry, port, 100);
        assertNotEquals(idle, MachineClientTest.corners(MachineClientTest.submit(renderer, foundry)));
        assertNotEquals(List.of(), MachineClientTest.submit(glow, portEntity));
    }
}
