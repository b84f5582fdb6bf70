/*
 * Drives milestone credit and the tech-guide unlock gate on a server built fresh for each test. It
 * reads the results back as nerotech guide advancements and as the chat packets sent to the
 * player. Crediting a milestone is expected to grant its own guide entry only. Opening the unlock
 * gate grants the next entry and then closes the gate. Gates opened for a player who has not yet
 * joined are expected to wait until the player is placed and the server ticks.
 */
package za.co.weldedor.nerotech.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.example.HostExample;

class QuestHooksTest {
    private MinecraftServer server;

    @BeforeEach
    void world() {
        HostExample.load();
        server = new MinecraftServer();
        server.tickServer();
    }

    /**
     * Looks the advancement up under the nerotech namespace. getOrStartProgress gives a progress
     * record even for an advancement the player never touched, and that record reads as not done.
     */
    private boolean holds(ServerPlayer player, String advancement) {
        var holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath("nerotech", advancement));
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /**
     * Reads only the newest packet and casts it, so it fails if nothing was sent or if the last
     * packet is not a system chat message.
     */
    private static String lastMessage(ServerPlayer player) {
        var sent = player.connection.sent();
        return ((ClientboundSystemChatPacket) sent.get(sent.size() - 1)).content().getString();
    }

    @Test
    void milestonesAwardTheirGuideStepAndTheUnlockGateGrantsTheNextOneOnce() {
        ServerPlayer player = new ServerPlayer(server.overworld());
        server.getPlayerList().placeNewPlayer(player);
        assertTrue(MilestoneGates.credit(server.overworld(), player.getUUID(), MilestoneGates.FUSION_ONLINE));
        assertTrue(holds(player, "guide/fusion_online"));
        assertFalse(holds(player, "guide/first_foundry_pour"));

        ProgressionGates.open(server, player.getUUID(), QuestHooks.TECH_GUIDE_UNLOCK);
        assertTrue(holds(player, "guide/first_foundry_pour"));
        assertFalse(holds(player, "guide/first_deposit_tapped"));
        assertEquals("Tech guide entry unlocked: First foundry pour", lastMessage(player));
        // The gate is expected to close again once it has granted an entry.
        assertFalse(ProgressionGates.isOpen(player, QuestHooks.TECH_GUIDE_UNLOCK));

        // Nine more openings, ten in all, are expected to use up the remaining entries and end on
        // the notice that nothing is left.
        for (int i = 0; i < 9; i++) {
            ProgressionGates.open(server, player.getUUID(), QuestHooks.TECH_GUIDE_UNLOCK);
        }
        assertEquals("Every tech guide entry is already unlocked", lastMessage(player));
    }

    @Test
    void aPlayerWhoJoinsLaterIsBackfilled() {
        ServerPlayer late = new ServerPlayer(server.overworld());
        // The player is not on the player list yet, so these openings are expected to be kept
        // rather than applied.
        ProgressionGates.open(server, late.getUUID(), MilestoneGates.REMEDIATED);
        ProgressionGates.open(server, late.getUUID(), QuestHooks.TECH_GUIDE_UNLOCK);
        assertTrue(ProgressionGates.isOpen(late, QuestHooks.TECH_GUIDE_UNLOCK), "kept for the join");

        server.getPlayerList().placeNewPlayer(late);
        // Twenty ticks after joining are given for the kept gates to be applied.
        for (int i = 0; i < 20; i++) server.tickServer();
        assertTrue(holds(late, "guide/remediated"));
        assertTrue(holds(late, "guide/first_foundry_pour"));
        assertFalse(ProgressionGates.isOpen(late, QuestHooks.TECH_GUIDE_UNLOCK));
    }
}
