/*
 * Tests deposits and the machines that find and mine them, in a server built from a fixed seed so
 * surveys repeat between servers. It covers the deposit table parser and the survey scanner's
 * charge and report messages. It also covers the deep core drill's extraction, head wear, stalls
 * and screen tooltip, a chunk run dry that then recovers over days, and a dimension on the config
 * deny list. Player feedback is read from the action-bar packets recorded on the player's
 * connection. Drills are kept powered by refilling their buffer before every tick.
 */
package za.co.weldedor.nerotech.machine.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.client.MachineClientTest;
import za.co.weldedor.nerotech.client.render.DeepCoreDrillRenderer;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.deposit.DepositService;
import za.co.weldedor.nerotech.deposit.DepositState;
import za.co.weldedor.nerotech.deposit.DepositTable;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.registry.ModItems;

class ExtractionTest {
    /**
     * Used by setup and by the second server in the survey test, since equal seeds must give equal
     * surveys.
     */
    private static final long SEED = 1234L;
    private MinecraftServer server;
    private ServerLevel level;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer(SEED);
        level = server.overworld();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static String last(ServerPlayer player) {
        var sent = player.connection.sent();
        // Expects the most recent packet sent to be action-bar text. Any other packet fails the
        // cast, and an empty list fails the index.
        return ((ClientboundSetActionBarTextPacket) sent.get(sent.size() - 1)).text().getString();
    }

    @Test
    void aChunksDepositFollowsTheSeedAndTheTablesHonourReplaceAndSkipBadDocuments() {
        DepositService.Survey survey = DepositService.survey(level, 3, -7);
        assertNotNull(survey);
        // A second server with the same seed surveys chunk (3, -7) identically, so deposits come
        // from the seed and not from the run.
        DepositService.Survey again = DepositService.survey(new MinecraftServer(SEED).overworld(), 3, -7);
        assertEquals(survey, again);
        assertEquals(survey.capacity(), survey.remaining(), "untouched");

        JsonObject first = JsonParser.parseString("{\"dimension\":\"d\",\"entries\":[{\"ore\":\"#nerotech:deposit_ores/iron\"}]}").getAsJsonObject();
        JsonObject second = JsonParser.parseString(
                "{\"dimension\":\"d\",\"replace\":true,\"entries\":[{\"ore\":\"nerotech:deposit_ores/coal\",\"weight\":2}]}").getAsJsonObject();
        JsonObject broken = JsonParser.parseString(
                "{\"dimension\":\"d\",\"replace\":true,\"entries\":[{\"ore\":\"nerotech:deposit_ores/redstone\",\"weight\":\"heavy\"}]}").getAsJsonObject();
        // The second document sets replace and so drops the iron tag entry from the first. The
        // third also replaces, but its weight is the string "heavy", so the whole document is
        // skipped and coal stays as the only entry for dimension d.
        List<DepositTable.Entry> entries = DepositTable.parse(List.of(first, second, broken)).entries("d");
        assertEquals(1, entries.size());
        assertEquals("nerotech:deposit_ores/coal", entries.get(0).ore());
    }

    @Test
    void aSurveyScannerChargesFromAnEnergyBlockAndReportsTheChunk() {
        ServerPlayer player = new ServerPlayer(level);
        player.getInventory().setItem(0, new ItemStack(ExtractionContent.SURVEY_SCANNER.get()));
        SurveyScannerItem scanner = (SurveyScannerItem) ExtractionContent.SURVEY_SCANNER.get();

        scanner.use(level, player, InteractionHand.MAIN_HAND);
        // A new scanner holds no charge, so its first use only reports the 500 HE a scan costs.
        assertEquals("Not enough charge: a scan needs 500 HE", last(player));

        BlockPos battery = new BlockPos(2, 64, 2);
        // A plate press with a full buffer serves as the energy source. Sneaking while using the
        // scanner on it draws the charge in.
        level.setBlock(battery, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        NeroTechMachineBlockEntity machine = (NeroTechMachineBlockEntity) level.getBlockEntity(battery);
        machine.energyBuffer().setRaw(machine.energyBuffer().getCapacity());
        player.setShiftKeyDown(true);
        scanner.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(battery, Direction.UP)));
        assertTrue(last(player).startsWith("Scanner charged: "), last(player));
        player.setShiftKeyDown(false);

        scanner.use(level, player, InteractionHand.MAIN_HAND);
        // The player is scanned in chunk (0, 0). The message must open with that chunk's output
        // item name and end with the untouched suffix.
        DepositService.Survey survey = DepositService.survey(level, 0, 0);
        assertTrue(last(player).startsWith("Deposit: " + new ItemStack(survey.output()).getHoverName().getString()), last(player));
        assertTrue(last(player).endsWith(", untouched"), last(player));
        int messages = player.connection.sent().size();
        scanner.use(level, player, InteractionHand.MAIN_HAND);
        // A second use straight away sends no packet at all, not even a cooldown notice.
        assertEquals(messages, player.connection.sent().size(), "silent while cooling down");
    }

    /** A drill facing north at {@code pos} over three derrick blocks, with a head and full power. */
    private DeepCoreDrillBlockEntity drill(BlockPos pos, boolean derrick, ItemStack head) {
        // When derrick is false the column below is left empty, which the bare drill later uses to
        // hit the no-derrick stall.
        if (derrick) {
            for (int i = 1; i <= 3; i++) {
                level.setBlock(pos.below(i), ExtractionContent.DRILL_DERRICK.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        level.setBlock(pos, ExtractionContent.DEEP_CORE_DRILL.get().defaultBlockState(), Block.UPDATE_ALL);
        DeepCoreDrillBlockEntity drill = (DeepCoreDrillBlockEntity) level.getBlockEntity(pos);
        // The head and the buffer can only be set after setBlock, because the block entity exists
        // only once the block is placed.
        drill.setItem(DeepCoreDrillBlockEntity.HEAD_SLOT, head);
        drill.energyBuffer().setRaw(drill.energyBuffer().getCapacity());
        return drill;
    }

    private void tickPowered(DeepCoreDrillBlockEntity drill, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Refilled every tick, so extraction never pauses for lack of energy.
            drill.energyBuffer().setRaw(drill.energyBuffer().getCapacity());
            tick(1);
        }
    }

    @Test
    void aDeepCoreDrillExtractsTheDepositWearsItsHeadAndSaysWhatIsMissing() throws IOException {
        BlockPos pos = new BlockPos(8, 70, 8);
        ServerPlayer player = new ServerPlayer(level);
        server.getPlayerList().placeNewPlayer(player);
        ItemStack head = new ItemStack(ModItems.IRON_DRILL_HEAD.get());
        // Starting two short of the limit makes the next operation the second-to-last and the one
        // after it the last.
        DrillHeadItem.setWear(head, DrillHeadTier.IRON.operations() - 2);
        DeepCoreDrillBlockEntity drill = drill(pos, true, head);
        // Using the drill with the player before it runs ties the first tapped deposit to them.
        ExtractionContent.DEEP_CORE_DRILL.get().useWithoutItem(level.getBlockState(pos), level, pos, player, null);
        DepositService.Survey before = DepositService.survey(level, 0, 0);
        // Corner positions from the idle render are kept, to show later that the running drill
        // draws differently.
        String idle = MachineClientTest.corners(MachineClientTest.submit(new DeepCoreDrillRenderer(), drill));

        // After 230 powered ticks one operation has finished. The output matches the survey, wear
        // is one below the limit, the deposit has shrunk and the milestone is open.
        tickPowered(drill, 230);
        assertNotEquals(idle, MachineClientTest.corners(MachineClientTest.submit(new DeepCoreDrillRenderer(), drill)));
        ItemStack out = drill.getItem(DeepCoreDrillBlockEntity.SPEC.outputSlot(0));
        assertEquals(before.output(), out.getItem());
        assertEquals(DrillHeadTier.IRON.operations() - 1, DrillHeadItem.wear(drill.getItem(DeepCoreDrillBlockEntity.HEAD_SLOT)));
        assertTrue(DepositService.survey(level, 0, 0).remaining() < before.remaining(), "the deposit runs down");
        assertTrue(ProgressionGates.isOpen(server, player.getUUID(), MilestoneGates.FIRST_DEPOSIT_TAPPED));

        tickPowered(drill, 200);
        // Another 200 ticks finish the last operation, and the worn head leaves the slot empty.
        assertTrue(drill.getItem(DeepCoreDrillBlockEntity.HEAD_SLOT).isEmpty(), "a worn-out head is used up");
        tickPowered(drill, 1);
        // One more tick with the slot empty reports the stall key at index 2.
        assertEquals(DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS[2], drill.stats().detailKey());

        drill.setItem(DeepCoreDrillBlockEntity.HEAD_SLOT, new ItemStack(ModItems.IRON_DRILL_HEAD.get()));
        drill.energyBuffer().setRaw(0);
        tick(1);
        // The new head has power zeroed, and the plain tick does not refill it, so the status
        // becomes NO_ENERGY.
        assertEquals(MachineStatus.NO_ENERGY, drill.stats().status());

        // A second drill far off at x 40 stands on no derrick.
        DeepCoreDrillBlockEntity bare = drill(new BlockPos(40, 70, 8), false, new ItemStack(ModItems.IRON_DRILL_HEAD.get()));
        tickPowered(bare, 30);
        assertEquals(DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS[0], bare.stats().detailKey());
        player.openMenu(bare);
        DeepCoreDrillScreen screen = new DeepCoreDrillScreen((ProcessingMenu) player.containerMenu, player.getInventory(),
                bare.getDisplayName());
        // The second tooltip line over screen point (10, 17) spells out the stall in words.
        assertEquals("Stalled: no derrick", MachineClientTest.hover(screen, 10, 17, null).get(1));
    }

    @Test
    void aDrilledOutDepositStopsTheDrillAndRecoversOverTheDays() {
        DepositService.Survey full = DepositService.survey(level, 5, 5);
        // extract returns null once nothing is left, which ends the loop.
        while (DepositService.extract(level, 5, 5, 1_000) != null) {
            // run the chunk dry, as a long-working drill would
        }
        // Block coordinate 5 * 16 + 4 = 84 lies in chunk 5 on both axes, the chunk just drained.
        DeepCoreDrillBlockEntity drill = drill(new BlockPos(5 * 16 + 4, 70, 5 * 16 + 4), true,
                new ItemStack(ModItems.IRON_DRILL_HEAD.get()));
        tickPowered(drill, 30);
        assertEquals(DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS[3], drill.stats().detailKey());
        // Index 3 is the depleted key, and the ledger holds exactly one entry, the drained chunk.
        assertEquals(1, DepositState.get(server).size());

        // Removing the drill stops further extraction, so recovery can be measured on its own.
        level.removeBlock(drill.getBlockPos(), false);
        tick(2 * (int) DepositState.DAY_TICKS);
        int recovered = DepositService.survey(level, 5, 5).remaining();
        // Starting from empty, two days restore exactly two days' worth of recovery.
        assertEquals(2 * NeroTechConfig.depositRecoveryPerDay(), recovered);
        // Integer division of capacity by the daily amount can fall a day short, so the extra day
        // makes sure recovery is full, after which the chunk's entry leaves the ledger.
        tick((full.capacity() / NeroTechConfig.depositRecoveryPerDay() + 1) * (int) DepositState.DAY_TICKS);
        assertEquals(0, DepositState.get(server).size(), "a recovered deposit leaves the ledger");
    }

    @Test
    void aDimensionOnTheDenyListHasNoDeposits() {
        // The deny list is read from the config spec by path and set directly to the end
        // dimension.
        @SuppressWarnings("unchecked")
        ModConfigSpec.ConfigValue<String> denied =
                (ModConfigSpec.ConfigValue<String>) NeroTechConfig.SPEC.getValues().get("deposits.disabledDimensions");
        denied.set("minecraft:the_end");
        ServerLevel end = new ServerLevel(server, ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse("dimension")),
                Identifier.parse("the_end")));
        ServerLevel overworld = level;
        // Swapping the level field makes drill() build in the end. The field is set back to the
        // overworld afterwards.
        level = end;
        DeepCoreDrillBlockEntity drill = drill(new BlockPos(8, 70, 8), true, new ItemStack(ModItems.IRON_DRILL_HEAD.get()));
        for (int i = 0; i < 110; i++) {
            // The end level is ticked directly rather than through the server, and its buffer was
            // filled only once, at placement.
            end.tick();
        }
        // Index 1 is the key for a dimension with deposits disabled.
        assertEquals(DeepCoreDrillBlockEntity.DRILL_DETAIL_KEYS[1], drill.stats().detailKey());
        level = overworld;
    }
}
