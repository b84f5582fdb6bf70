/*
 * Exercises the process tank in a fresh in-memory world: single tanks, vertical stacks that fill
 * and drain as one column, the comparator signal, pushing out of a configured face, and breaking a
 * tank so its leftover contents ride in the dropped item. The @BeforeEach method gives each test
 * its own server and overworld. The helpers place tanks by setting the block and casting the block
 * entity found at that spot. Amounts are in millibuckets, and one tank holds 16,000.
 */
package za.co.weldedor.nerotech.machine.tank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModDataComponents;
import za.co.weldedor.nerotech.registry.ModItems;

class ProcessTankTest {
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        // Content is loaded before the server is built, so the tank block and its registries exist
        // when the world places it.
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    /**
     * Sets the block with UPDATE_ALL and casts the block entity created there; this relies on the
     * process tank block producing a ProcessTankBlockEntity.
     */
    private ProcessTankBlockEntity place(BlockPos pos) {
        level.setBlock(pos, ModBlocks.PROCESS_TANK.get().defaultBlockState(), Block.UPDATE_ALL);
        return (ProcessTankBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Builds a column from bottom upwards with index 0 lowest, so tests can name tanks by height.
     */
    private ProcessTankBlockEntity[] stack(BlockPos bottom, int height) {
        ProcessTankBlockEntity[] tanks = new ProcessTankBlockEntity[height];
        for (int i = 0; i < height; i++) {
            tanks[i] = place(bottom.offset(0, i, 0));
        }
        return tanks;
    }

    /**
     * Reads the comparator value from the block's analog output for the state currently at pos.
     */
    private int comparator(BlockPos pos) {
        return ModBlocks.PROCESS_TANK.get().getAnalogOutputSignal(level.getBlockState(pos), level, pos);
    }

    @Test
    void aTankHoldsOneMediumUpToSixteenBuckets() {
        // An empty tank takes 20,000 water but accepts only its 16,000 capacity. Once water is in,
        // both hydrogen and lava are refused with 0, because a tank keeps one medium, and
        // ownMedium reports water.
        ProcessTankBlockEntity tank = place(new BlockPos(0, 64, 0));
        assertEquals(16_000, tank.fluidStorage(null).fill(Fluids.WATER, 20_000, false));
        assertEquals(0, tank.gasStorage(null).fill(NeroTechGases.HYDROGEN, 100, false));
        assertEquals(0, tank.fluidStorage(null).fill(Fluids.LAVA, 100, false));
        assertEquals(TankMedium.fluid("minecraft:water"), tank.ownMedium());
    }

    @Test
    void stackedTanksFillBottomUpDrainTopDownAndShowTheirPlace() {
        BlockPos bottom = new BlockPos(0, 64, 0);
        ProcessTankBlockEntity[] tanks = stack(bottom, 3);
        // The fill enters through the top tank, yet after a tick the 40,000 has settled bottom up:
        // 16,000 + 16,000 + 8,000. The COLUMN block state then marks each tank's place.
        assertEquals(40_000, tanks[2].fillColumn(TankMedium.gas("nerotech:hydrogen"), 40_000, false));
        level.tick();
        assertEquals(16_000, tanks[0].ownAmount());
        assertEquals(16_000, tanks[1].ownAmount());
        assertEquals(8_000, tanks[2].ownAmount());
        assertEquals(ProcessTankBlock.Column.BOTTOM, level.getBlockState(bottom).getValue(ProcessTankBlock.COLUMN));
        assertEquals(ProcessTankBlock.Column.MIDDLE, level.getBlockState(bottom.above()).getValue(ProcessTankBlock.COLUMN));
        assertEquals(ProcessTankBlock.Column.TOP, level.getBlockState(bottom.offset(0, 2, 0)).getValue(ProcessTankBlock.COLUMN));

        // Draining 20,000 through the bottom tank takes from the top first: all 8,000 from the
        // top, then 12,000 of the middle's 16,000, leaving 4,000 there and the bottom untouched.
        assertEquals(20_000, tanks[0].drainColumn(20_000, false));
        assertEquals(16_000, tanks[0].ownAmount());
        assertEquals(4_000, tanks[1].ownAmount());
        assertEquals(0, tanks[2].ownAmount());
    }

    @Test
    void comparatorFollowsTheColumnsFill() {
        BlockPos bottom = new BlockPos(0, 64, 0);
        ProcessTankBlockEntity[] tanks = stack(bottom, 2);
        // The signal follows the whole column. Empty gives 0, and a single millibucket already
        // gives 1. At 16,001 of 32,000 the upper tank also reads 7, the same value as a half-full
        // tank. At full it reads 15.
        assertEquals(0, comparator(bottom));
        tanks[0].fillColumn(TankMedium.fluid("minecraft:water"), 1, false);
        assertEquals(1, comparator(bottom));
        tanks[0].fillColumn(TankMedium.fluid("minecraft:water"), 16_000, false);
        assertEquals(7, comparator(bottom.above()));
        tanks[0].fillColumn(TankMedium.fluid("minecraft:water"), 16_000, false);
        assertEquals(15, comparator(bottom));
    }

    @Test
    void aTankPushesOutOfItsPushFace() {
        // The two tanks sit side by side, with the sink one block east of the source.
        ProcessTankBlockEntity source = place(new BlockPos(0, 64, 0));
        ProcessTankBlockEntity sink = place(new BlockPos(1, 64, 0));
        source.fillColumn(TankMedium.fluid("minecraft:water"), 8_000, false);
        for (int i = 0; i < 20; i++) {
            level.tick();
        }
        // A face in storage mode holds its contents, so nothing moves during the first 20 ticks.
        assertEquals(0, sink.ownAmount(), "a storage face does not push");

        // Sets the EAST side of the fluid channel to PUSH, given as an absolute direction and
        // resolved against the tank's facing. The 200 ticks that follow move some water without
        // creating or losing any, so the 8,000 total holds.
        source.sideConfig().config().setModeAbsolute(Channel.FLUID, source.sideConfig().facing(), Direction.EAST, SideMode.PUSH);
        for (int i = 0; i < 200; i++) {
            level.tick();
        }
        assertTrue(sink.ownAmount() > 0);
        assertEquals(8_000, sink.ownAmount() + source.ownAmount());
    }

    @Test
    void aBrokenTankPassesItsShareOnAndCarriesTheRestThroughASave() {
        BlockPos bottom = new BlockPos(0, 64, 0);
        ProcessTankBlockEntity[] tanks = stack(bottom, 2);
        // 20,000 water splits as bottom 16,000 and top 4,000.
        tanks[0].fillColumn(TankMedium.fluid("minecraft:water"), 20_000, false);
        ServerPlayer player = new ServerPlayer(level);

        // Breaking the bottom moves its share up until the top tank is full (4,000 + 12,000 =
        // 16,000). The 4,000 that does not fit is stored as TANK_CONTENTS on the single dropped
        // tank item.
        player.gameMode.destroyBlock(bottom);
        assertEquals(16_000, tanks[1].ownAmount());
        assertEquals(1, level.droppedItems().size(), "one drop: the carrier");
        ItemStack carrier = level.droppedItems().get(0).stack();
        assertEquals(new TankContents("fluid", "minecraft:water", 4_000), carrier.get(ModDataComponents.TANK_CONTENTS.get()));

        // The stack is encoded to JSON and parsed back through ItemStack.CODEC, as a save would
        // do. Placing the parsed item yields a tank with 4,000, so the component survives encoding
        // and is restored on placement.
        JsonElement saved = ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, carrier).getOrThrow();
        ItemStack loaded = ItemStack.CODEC.parse(JsonOps.INSTANCE, saved).getOrThrow();
        ((BlockItem) ModItems.PROCESS_TANK.get()).place(level, new BlockPos(5, 64, 0), player, Direction.NORTH, loaded);
        ProcessTankBlockEntity placed = (ProcessTankBlockEntity) level.getBlockEntity(new BlockPos(5, 64, 0));
        assertEquals(4_000, placed.ownAmount());

        // After the drops are cleared, three breaks follow. Breaking the full tank drops one
        // carrier. Breaking 9,64,0 before any tank stands there drops nothing. Placing and
        // breaking an empty tank drops a second item with no TANK_CONTENTS component.
        level.droppedItems().clear();
        player.gameMode.destroyBlock(bottom.above());
        player.gameMode.destroyBlock(new BlockPos(9, 64, 0));
        place(new BlockPos(9, 64, 0));
        player.gameMode.destroyBlock(new BlockPos(9, 64, 0));
        assertEquals(2, level.droppedItems().size(), "a full and an empty tank drop once each");
        assertTrue(level.droppedItems().get(1).stack().get(ModDataComponents.TANK_CONTENTS.get()) == null);
    }
}
