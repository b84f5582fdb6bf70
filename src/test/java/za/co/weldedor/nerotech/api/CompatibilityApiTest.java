/*
 * Exercises the public API the way another mod would, in a world set up by HostExample with a new
 * MinecraftServer for each test. The pollution test records pollution with and without a player
 * and checks the region totals. It also checks each player's data export and its opt-out, and
 * confirms the saved pollution state survives a JSON round trip. The configurator test checks that
 * mode and link are reported only for the configurator item. The last test checks how heat-sink
 * and scrubber modules in the upgrade slots change heat limits and emissions.
 */
package za.co.weldedor.nerotech.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.item.ConfiguratorState;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.pollution.NeroTechDataExport;
import za.co.weldedor.nerotech.pollution.PollutionAttributionPrefs;
import za.co.weldedor.nerotech.pollution.PollutionState;
import za.co.weldedor.nerotech.registry.ModDataComponents;
import za.co.weldedor.nerotech.registry.ModItems;

class CompatibilityApiTest {
    private MinecraftServer server;
    private ServerLevel level;

    /**
     * HostExample.load runs before the server is built, and each test then works on its own server
     * and overworld.
     */
    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        level = server.overworld();
    }

    @Test
    void anotherModRecordsPollutionAndPlayersCanSeeWhatIsHeldOnThem() {
        UUID player = UUID.randomUUID();
        UUID private_ = UUID.randomUUID();
        UUID stranger = UUID.randomUUID();
        // The opt-out is set before any recording, so the later record for this player is made
        // while already opted out.
        PollutionAttributionPrefs.get(server).setOptedOut(private_, true);
        Pollution.record(level, new BlockPos(10, 64, 10), 5, player);
        Pollution.record(level, new BlockPos(100, 70, 20), 3);
        Pollution.record(level, new BlockPos(120, 64, 0), 4, private_);
        Pollution.record(level, new BlockPos(200, 64, 0), 6, player);
        // 12 is the sum of 5, 3 and 4 from the first three records. The opted-out and anonymous
        // amounts still count toward the region.
        assertEquals(12, Pollution.regionPollution(level, new BlockPos(0, 0, 0)));
        // The record at x 200 lands in a separate region from the first three, and that region
        // holds only its 6.
        assertEquals(6, Pollution.regionPollution(level, new BlockPos(255, 0, 127)));

        JsonObject export = NeroTechDataExport.export(server, player).getAsJsonObject();
        // 11 is 5 plus 6, the two records carrying this player. The anonymous 3 and the opted-out
        // player's 4 are not included.
        assertEquals(11, export.getAsJsonObject("pollutionAttribution").get("attributedPollution").getAsInt());
        assertFalse(export.get("pollutionAttributionOptedOut").getAsBoolean());
        assertTrue(export.has("machineOwnership"));
        JsonObject optedOut = NeroTechDataExport.export(server, private_).getAsJsonObject();
        assertFalse(optedOut.has("pollutionAttribution"), "an opted-out player is not attributed");
        assertTrue(optedOut.get("pollutionAttributionOptedOut").getAsBoolean());
        assertTrue(PrivacyPrefs.ownDataOptedOut(server, private_));
        // A player with no recorded data gets no export at all rather than an empty one.
        assertNull(NeroTechDataExport.export(server, stranger));

        // The world's pollution is saved data: written and read back, the totals stay.
        JsonElement saved = PollutionState.TYPE.codec().encodeStart(JsonOps.INSTANCE, PollutionState.get(server)).getOrThrow();
        PollutionState loaded = PollutionState.TYPE.codec().parse(JsonOps.INSTANCE, saved).getOrThrow();
        assertEquals(11, loaded.attributed(player));
        assertEquals(PollutionState.get(server).attributedLastDay(player), loaded.attributedLastDay(player));
        // The region is looked up by its string key, dimension id then coordinates, and its total
        // must match the live state.
        assertEquals(PollutionState.get(server).regionTotal("minecraft:overworld@0,0"), loaded.regionTotal("minecraft:overworld@0,0"));
    }

    @Test
    void configuratorAnswersForItsModeAndLinkOnly() {
        // A configurator in copy-paste mode with no link reports the mode and an empty target.
        ItemStack copyPaste = new ItemStack(ModItems.CONFIGURATOR.get());
        copyPaste.set(ModDataComponents.CONFIGURATOR_STATE.get(), new ConfiguratorState(true, Optional.empty()));
        assertTrue(Configurator.isCopyPasteMode(copyPaste));
        assertEquals(Optional.empty(), Configurator.linkTarget(copyPaste));

        ItemStack linked = new ItemStack(ModItems.CONFIGURATOR.get());
        ConfiguratorState.Link link = new ConfiguratorState.Link("minecraft:overworld", 1, 64, -2);
        linked.set(ModDataComponents.CONFIGURATOR_STATE.get(), new ConfiguratorState(false, Optional.of(link)));
        assertFalse(Configurator.isCopyPasteMode(linked));
        // The stored link becomes a LinkTarget made of a BlockPos and the dimension string.
        assertEquals(Optional.of(new Configurator.LinkTarget(new BlockPos(1, 64, -2), "minecraft:overworld")),
                Configurator.linkTarget(linked));

        // The same component on a stack of another item is ignored, so both queries answer false
        // and empty.
        ItemStack other = new ItemStack(Items.QUARTZ);
        other.set(ModDataComponents.CONFIGURATOR_STATE.get(), new ConfiguratorState(true, Optional.of(link)));
        assertFalse(Configurator.isCopyPasteMode(other));
        assertEquals(Optional.empty(), Configurator.linkTarget(other));
        // A configurator that has no state component is not in copy-paste mode.
        assertFalse(Configurator.isCopyPasteMode(new ItemStack(ModItems.CONFIGURATOR.get())));
    }

    /**
     * Places a plate press at x, 64, 0. The given stack goes into the first upgrade slot, since
     * the upgrade slots are the last UPGRADE_SLOTS slots of the container.
     */
    private NeroTechMachineBlockEntity press(int x, ItemStack modules) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlock(pos, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        NeroTechMachineBlockEntity press = (NeroTechMachineBlockEntity) level.getBlockEntity(pos);
        press.setItem(press.getContainerSize() - NeroTechMachineBlockEntity.UPGRADE_SLOTS, modules);
        return press;
    }

    @Test
    void heatSinksLetAMachineRunHotterAndScrubbersCutItsPollution() {
        NeroTechMachineBlockEntity plain = press(0, ItemStack.EMPTY);
        NeroTechMachineBlockEntity sinks = press(2, new ItemStack(ModItems.HEAT_SINK_MODULE.get(), 4));
        NeroTechMachineBlockEntity scrubbed = press(4, new ItemStack(ModItems.SCRUBBER_MODULE.get(), 2));
        // 850 heat overheats a press with no modules but not one with four heat sinks. Another 50,
        // for 900 in total, overheats that one too.
        plain.addHeat(850);
        sinks.addHeat(850);
        assertTrue(plain.overheated());
        assertFalse(sinks.overheated());
        sinks.addHeat(50);
        assertTrue(sinks.overheated());
        // The last container slot is also an upgrade slot and accepts a scrubber module.
        assertTrue(plain.canPlaceItem(plain.getContainerSize() - 1, new ItemStack(ModItems.SCRUBBER_MODULE.get())));
        // A press with no modules emits 12 per minute, and two scrubber modules bring that down to
        // 7.
        assertEquals(12, plain.emissionPerMinute());
        assertEquals(7, scrubbed.emissionPerMinute());
    }
}
