/*
 * Tests the mod's powered tools on a fresh server, level and player in each test: the power
 * drill's charging and its three mining modes, thermal goggles draining while worn, the filter
 * mask against severe pollution, the cutting lance with a focus lens, and the arc wrench carrying
 * a machine. Helpers advance the server tick by tick, read the last action-bar text sent to the
 * player, fill boxes of blocks, put a stack in hotbar slot 0 and use the held item on a block
 * face. Energy expectations come from NeroTechConfig values rather than fixed numbers, so they
 * follow whatever the config returns.
 */
package za.co.weldedor.nerotech.item.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;
import za.co.weldedor.nerotech.pollution.PollutionManager;
import za.co.weldedor.nerotech.registry.ModItems;

class ToolsTest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(player);
    }

    /**
     * Each pass runs one full server tick, so 40 passes are two seconds at the standard 20 ticks
     * per second.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private String last() {
        // Takes the player's last sent packet and casts it to an action-bar packet. It throws when
        // nothing was sent or when a different packet came last.
        var sent = player.connection.sent();
        return ((ClientboundSetActionBarTextPacket) sent.get(sent.size() - 1)).text().getString();
    }

    private void fill(BlockPos from, BlockPos to, Block block) {
        // betweenClosed includes both corners, so a span of 9 to 11 on x and 63 to 65 on y covers
        // nine blocks.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    private ItemStack hold(ItemStack stack) {
        // Returns what the inventory holds after the set, so later checks read the stack the
        // player is actually holding.
        player.getInventory().setItem(0, stack);
        return player.getInventory().getItem(0);
    }

    private void useOn(BlockPos pos, Direction face) {
        ItemStack held = player.getMainHandItem();
        // Calls the item's useOn directly with a hit on the given face, so no block interaction
        // happens first.
        held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos, face)));
    }

    @Test
    void aPowerDrillChargesMinesInItsModesAndStopsWhenEmpty() {
        ItemStack drill = hold(new ItemStack(ToolsContent.POWER_DRILL.get()));
        BlockPos battery = new BlockPos(0, 60, 0);
        level.setBlock(battery, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        NeroTechMachineBlockEntity machine = (NeroTechMachineBlockEntity) level.getBlockEntity(battery);
        // Filling the press's energy buffer to capacity gives the drill something to draw charge
        // from.
        machine.energyBuffer().setRaw(machine.energyBuffer().getCapacity());
        // Sneaking while using the drill on the machine charges it, and the action bar then starts
        // with Charged:.
        player.setShiftKeyDown(true);
        useOn(battery, Direction.UP);
        int charged = ChargedToolItem.charge(drill).energy();
        assertTrue(charged > 0 && last().startsWith("Charged: "), last());

        // Single: one block, one block's charge.
        level.setBlock(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setShiftKeyDown(false);
        player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        // In single mode, breaking one stone costs exactly one block's configured energy.
        int cost = NeroTechConfig.powerDrillEnergyPerBlock();
        assertEquals(charged - cost, ChargedToolItem.charge(drill).energy());
        // Stone drops cobblestone, and that is the only drop.
        assertEquals(List.of(Items.COBBLESTONE), level.droppedItems().stream().map(drop -> drop.stack().getItem()).toList());

        // Area: the plane across the face it looks at, but never an unbreakable block or a block entity.
        player.setShiftKeyDown(true);
        // A sneaking use switches the mode from single to area.
        ToolsContent.POWER_DRILL.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("Drill mode: area", last());
        player.setShiftKeyDown(false);
        // Builds a 3 by 3 wall at z 10, spanning x 9 to 11 and y 63 to 65, with bedrock in one top
        // corner and a plate press in the other.
        fill(new BlockPos(9, 63, 10), new BlockPos(11, 65, 10), Blocks.STONE);
        level.setBlock(new BlockPos(11, 65, 10), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(9, 65, 10), MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        // Yaw 0 faces south along z, so the plane broken is the x-y face of the wall around the
        // broken block.
        player.setRot(0, 0); // looking south, along z
        player.gameMode.destroyBlock(new BlockPos(10, 64, 10));
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(9, 63, 10), new BlockPos(11, 65, 10))) {
            // Only the bedrock and the press survive; the other seven positions must be air.
            boolean kept = pos.equals(new BlockPos(11, 65, 10)) || pos.equals(new BlockPos(9, 65, 10));
            assertEquals(kept, !level.getBlockState(pos).isAir(), pos.toString());
        }

        // Vein: the same ore through the vein tag, not the stone around it.
        player.setShiftKeyDown(true);
        // A second sneaking use moves the mode on to vein.
        ToolsContent.POWER_DRILL.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("Drill mode: vein", last());
        player.setShiftKeyDown(false);
        // Five coal ores run along x with stone on top of the first one. The 100,000 top-up that
        // follows means charge cannot cut this vein short.
        fill(new BlockPos(20, 64, 0), new BlockPos(24, 64, 0), Blocks.COAL_ORE);
        level.setBlock(new BlockPos(20, 65, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ((ChargedToolItem) drill.getItem()).acceptCharge(drill, 100_000, false);
        player.gameMode.destroyBlock(new BlockPos(20, 64, 0));
        assertTrue(level.getBlockState(new BlockPos(24, 64, 0)).isAir(), "the vein is followed");
        assertFalse(level.getBlockState(new BlockPos(20, 65, 0)).isAir(), "the stone is not");

        // Too little charge: the vein stops where the charge does.
        ChargedToolItem.setCharge(drill, ChargedToolItem.charge(drill).withEnergy(2 * cost));
        // With charge for exactly two blocks, only the first break and one more can be paid for.
        fill(new BlockPos(30, 64, 0), new BlockPos(35, 64, 0), Blocks.COAL_ORE);
        player.gameMode.destroyBlock(new BlockPos(30, 64, 0));
        // So the ores at 30 and 31 go, the one at 32 stays, and the charge ends at zero.
        assertTrue(level.getBlockState(new BlockPos(31, 64, 0)).isAir());
        assertFalse(level.getBlockState(new BlockPos(32, 64, 0)).isAir());
        assertEquals(0, ChargedToolItem.charge(drill).energy());
    }

    @Test
    void wornGogglesDrainUntilTheyAreNoLongerPowered() {
        ItemStack goggles = new ItemStack(ToolsContent.THERMAL_GOGGLES.get());
        ((ChargedToolItem) goggles.getItem()).acceptCharge(goggles, 30, false);
        // Slot 39 of the player inventory is the head armor slot, so the goggles holding 30 energy
        // count as worn.
        player.getInventory().setItem(39, goggles);
        assertTrue(HeadToolItem.powered(goggles));
        tick(40);
        // Forty ticks are two seconds, so twice the per-second drain has been taken from the
        // starting 30.
        assertEquals(30 - 2 * NeroTechConfig.thermalGogglesDrainPerSecond(), ChargedToolItem.charge(goggles).energy());
        tick(200);
        // After 200 more ticks the goggles are no longer powered.
        assertFalse(HeadToolItem.powered(goggles));
    }

    @Test
    void severePollutionHurtsTheUnmaskedAndAMaskWithAFilterBlocksItUntilTheFilterFouls() {
        // Records pollution at the origin at exactly the SEVERE_FROM level.
        PollutionManager.record(level, new BlockPos(0, 64, 0), PollutionManager.SEVERE_FROM, null);
        // A creative player in the same level serves as the control: after 40 ticks it has no
        // effects, while the other player has weakness and then hunger.
        ServerPlayer creative = new ServerPlayer(level);
        creative.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        server.getPlayerList().placeNewPlayer(creative);
        tick(40);
        assertEquals(MobEffects.WEAKNESS, player.getActiveEffects().get(0).effect());
        assertEquals(MobEffects.HUNGER, player.getActiveEffects().get(1).effect());
        assertTrue(creative.getActiveEffects().isEmpty());

        ItemStack mask = new ItemStack(ToolsContent.FILTER_MASK.get());
        ((ChargedToolItem) mask.getItem()).acceptCharge(mask, 10_000, false);
        // Using the mask with a cartridge in the offhand fits a filter, and its uses are set to
        // the configured pulses per cartridge.
        hold(mask);
        player.getInventory().setItem(Inventory_OFFHAND, new ItemStack(ModItems.FILTER_CARTRIDGE.get()));
        ToolsContent.FILTER_MASK.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(NeroTechConfig.filterMaskPulsesPerCartridge(), FilterMaskItem.usesLeft(mask));
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(39, mask);
        // Forces the fitted filter down to 2 uses, so it fouls after two pulses.
        mask.set(ToolsContent.FITTED_FILTER.get(), 2);
        int effects = player.getActiveEffects().size();
        int energy = ChargedToolItem.charge(mask).energy();

        // Each 40-tick pulse blocks new effects, uses up one filter use and costs one pulse of
        // energy.
        tick(40);
        assertEquals(effects, player.getActiveEffects().size(), "blocked");
        assertEquals(1, FilterMaskItem.usesLeft(mask));
        assertEquals(energy - NeroTechConfig.filterMaskEnergyPerPulse(), ChargedToolItem.charge(mask).energy());
        tick(40);
        assertEquals(0, FilterMaskItem.usesLeft(mask));
        assertEquals("The mask's filter is fouled", last());
        // The fouled filter comes back as a dirty filter in slot 0, which was emptied earlier.
        assertTrue(player.getInventory().getItem(0).is(ModItems.DIRTY_FILTER.get()));
        tick(40);
        // With no filter fitted, the next pulse adds two effects again.
        assertEquals(effects + 2, player.getActiveEffects().size(), "no filter, no protection");
    }

    /**
     * Holds Inventory's offhand slot index, which the tests pass to setItem for the cartridge and
     * the lens.
     */
    private static final int Inventory_OFFHAND = net.minecraft.world.entity.player.Inventory.SLOT_OFFHAND;

    @Test
    void aCuttingLanceCutsThroughAFittedLensFromTheMainHand() {
        ItemStack lance = hold(new ItemStack(ToolsContent.CUTTING_LANCE.get()));
        ((ChargedToolItem) lance.getItem()).acceptCharge(lance, 10_000, false);
        // Without a fitted lens, the lance is not the correct tool for stone.
        assertFalse(lance.getItem().isCorrectToolForDrops(lance, Blocks.STONE.defaultBlockState()), "no lens yet");
        player.getInventory().setItem(Inventory_OFFHAND, new ItemStack(ModItems.QUARTZ_FOCUS_LENS.get()));
        // Using the lance with a lens in the offhand fits that lens, which is recorded by its item
        // id.
        ToolsContent.CUTTING_LANCE.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals("nerotech:quartz_focus_lens", CuttingLanceItem.lens(lance));
        assertTrue(lance.getItem().isCorrectToolForDrops(lance, Blocks.STONE.defaultBlockState()));
        int before = ChargedToolItem.charge(lance).energy();
        level.setBlock(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        // One cut costs the configured per-block energy, and the stone drops as stone rather than
        // cobblestone.
        assertEquals(before - NeroTechConfig.cuttingLanceEnergyPerBlock(), ChargedToolItem.charge(lance).energy());
        assertTrue(level.droppedItems().stream().anyMatch(drop -> drop.stack().is(Items.STONE)), "the cut block's own drop");
    }

    @Test
    void anArcWrenchCarriesAMachineWithItsContentsAndRefusesInOrder() {
        ItemStack wrench = hold(new ItemStack(ToolsContent.ARC_WRENCH.get()));
        BlockPos from = new BlockPos(0, 64, 0);
        // The press at the origin gets seven cindersteel ingots in slot 0, the contents that must
        // travel with it. The second press, four blocks away on z, is later refused.
        level.setBlock(from, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        ((PlatePressBlockEntity) level.getBlockEntity(from)).setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get(), 7));
        level.setBlock(new BlockPos(0, 64, 4), MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);

        // Picking up the press leaves air where it stood and stores it on the wrench as a data
        // component.
        useOn(from, Direction.UP);
        assertEquals("Carrying Plate Press", last());
        assertTrue(level.getBlockState(from).isAir());
        assertNotNull(wrench.get(ToolsContent.CARRIED_MACHINE.get()));
        // A second pick-up is refused while a machine is already carried.
        useOn(new BlockPos(0, 64, 4), Direction.UP);
        assertEquals("Already carrying a machine", last());

        level.setBlock(new BlockPos(5, 63, 5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Using the wrench on the top of the stone at 5 63 5 places the press above it at 5 64 5,
        // with its seven ingots, and clears the component.
        useOn(new BlockPos(5, 63, 5), Direction.UP);
        PlatePressBlockEntity placed = (PlatePressBlockEntity) level.getBlockEntity(new BlockPos(5, 64, 5));
        assertEquals(7, placed.getItem(0).getCount());
        assertEquals(null, wrench.get(ToolsContent.CARRIED_MACHINE.get()));

        // The refusals run in this order: a block that is not a machine, a part of a formed
        // structure, then a machine the player may not take.
        useOn(new BlockPos(5, 63, 5), Direction.UP);
        assertEquals("Not a machine", last());
        BlockPos drill = new BlockPos(20, 70, 20);
        // Three derrick blocks go under the drill, then 30 ticks pass so the structure can form
        // before the wrench tries it.
        fill(drill.below(3), drill.below(), ExtractionContent.DRILL_DERRICK.get());
        level.setBlock(drill, ExtractionContent.DEEP_CORE_DRILL.get().defaultBlockState(), Block.UPDATE_ALL);
        tick(30);
        useOn(drill, Direction.UP);
        assertEquals("Part of a formed structure", last());
        // In adventure mode the player may not take the placed press.
        player.gameMode.changeGameModeForPlayer(GameType.ADVENTURE);
        useOn(new BlockPos(5, 64, 5), Direction.UP);
        assertEquals("You may not take that", last());
    }
}
