package za.co.weldedor.nerotech.progression;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.event.CoreEvents;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.guide.TechGuide;
import za.co.weldedor.nerotech.guide.TechGuideProgress;

/**
 * Bridges WeldeDor-Core progression changes to NeroTech's per-player advancements. Opening a
 * milestone gate grants the matching {@code nerotech:guide/<milestone>} advancement, and opening
 * {@link #TECH_GUIDE_UNLOCK} unlocks the next tech-guide entry and closes the gate again. A periodic
 * join sweep backfills both for players who were offline when the gate opened. Only PLAYER-scope
 * changes are handled, since their target is a player UUID.
 */
public final class QuestHooks {
    /**
     * One-shot per-player gate: each time it opens, the player's next tech-guide entry is unlocked
     * and the gate is closed again.
     */
    public static final Identifier TECH_GUIDE_UNLOCK = Identifier.fromNamespaceAndPath(
            "nerotech", "hook/tech_guide_unlock");

    /** Server ticks between join sweeps (~1s @ 20tps). */
    private static final int JOIN_SWEEP_INTERVAL = 20;

    /** The live server, captured each tick so a progression change can resolve a player. */
    @Nullable
    private static volatile MinecraftServer server;

    /** Players seen online at the last sweep — a fresh id in the set is treated as a join. */
    private static final Set<UUID> ONLINE = new HashSet<>();
    /**
     * Tracks which server the ONLINE set belongs to; a new server instance clears it so players
     * are not taken as already joined.
     */
    @Nullable
    private static MinecraftServer sweptServer;

    private QuestHooks() {
    }

    /** Registers the progression listeners. */
    public static void init() {
        // Milestones: an opened milestone gate grants its guide advancement.
        CoreEvents.onProgression(c -> onMilestone(c.open(), c.scope(), c.gate(), c.target()));
        // An opened TECH_GUIDE_UNLOCK grants the next guide entry.
        CoreEvents.onProgression(c -> {
            // Non-player scopes are ignored because their target is not a player UUID.
            if (!c.open() || c.scope() != GateScope.PLAYER || !TECH_GUIDE_UNLOCK.equals(c.gate())) return;
            // Read into a local once, so a concurrent tick swapping the volatile field cannot
            // change it mid-handler.
            MinecraftServer s = server;
            // No tick has run yet, so no player can be resolved; the gate stays open and onJoin
            // handles it later.
            if (s == null) return;
            UUID id;
            try {
                // A malformed target is dropped quietly rather than thrown out of the listener.
                id = UUID.fromString(c.target());
            } catch (IllegalArgumentException ignored) {
                return;
            }
            ServerPlayer player = s.getPlayerList().getPlayer(id);
            if (player == null) return; // offline: survives in the persisted gate, handled at join
            unlockNextGuideEntry(player);
            // Consume the one-shot so a later join can't re-grant.
            ProgressionGates.close(s, id, TECH_GUIDE_UNLOCK);
        });
    }

    /** Captures the server and, once per sweep interval, runs {@link #onJoin} for newly seen players. */
    public static void tick(MinecraftServer s) {
        server = s;
        // Sweeps run only on tick counts divisible by 20, about once a second at 20 ticks per
        // second.
        if (s.getTickCount() % JOIN_SWEEP_INTERVAL != 0) return;
        if (sweptServer != s) { ONLINE.clear(); sweptServer = s; }
        Set<UUID> now = new HashSet<>();
        for (ServerPlayer player : s.getPlayerList().getPlayers()) {
            now.add(player.getUUID());
            // add returns true only for ids missing from the last sweep, so onJoin runs once per
            // arrival.
            if (ONLINE.add(player.getUUID())) onJoin(player);
        }
        // Drops players who left, so a player who reconnects is swept as a fresh join.
        ONLINE.retainAll(now);
    }

    /** Grants the guide advancement when {@code gate} is a known milestone opened for an online
     * player. PLAYER scope only. */
    private static void onMilestone(boolean open, GateScope scope, Identifier gate, String target) {
        // Closing events and non-player scopes never grant anything.
        if (!open || scope != GateScope.PLAYER) return;
        Identifier grant = guideStepFor(gate);
        MinecraftServer s = server;
        if (grant == null || s == null) return;
        UUID id;
        try {
            id = UUID.fromString(target);
        } catch (IllegalArgumentException ignored) {
            return; // target is not a player id; ignore.
        }
        ServerPlayer player = s.getPlayerList().getPlayer(id);
        // Offline players are skipped here; onJoin backfills from the persisted gate.
        if (player != null) awardAdvancement(player, grant);
    }

    /** The advancement to grant for a guide-milestone {@code gate}, or {@code null} if it is not one. */
    @Nullable
    static Identifier guideStepFor(Identifier gate) {
        // Both the namespace and the path are checked, so another mod's gate with a matching path
        // grants nothing.
        if (!"nerotech".equals(gate.getNamespace())) return null;
        if (!TechGuide.MILESTONE_STEPS.contains(gate.getPath())) return null;
        return Identifier.fromNamespaceAndPath("nerotech", "guide/" + gate.getPath());
    }

    /**
     * Backfill on join: grant the guide advancement of every milestone gate already open for the
     * player, and handle a pending {@link #TECH_GUIDE_UNLOCK}.
     */
    public static void onJoin(ServerPlayer player) {
        for (String path : TechGuide.MILESTONE_STEPS) {
            Identifier gate = Identifier.fromNamespaceAndPath("nerotech", path);
            Identifier grant = guideStepFor(gate);
            // Advancement award only grants remaining criteria, so repeating this on every join is
            // harmless.
            if (grant != null && ProgressionGates.isOpen(player, gate)) awardAdvancement(player, grant);
        }
        // A TECH_GUIDE_UNLOCK that opened while the player was offline survives in the persisted
        // gate; the first join after it grants the next entry once, then consumes the gate.
        if (ProgressionGates.isOpen(player, TECH_GUIDE_UNLOCK)) {
            unlockNextGuideEntry(player);
            // Closed after unlocking, so the next join does not unlock another entry.
            ProgressionGates.close(player, TECH_GUIDE_UNLOCK);
        }
    }

    /**
     * Grants the earliest not-yet-complete {@link TechGuide} entry and tells the player what
     * unlocked. Sends a "guide complete" line when no entry could be granted.
     */
    static void unlockNextGuideEntry(ServerPlayer player) {
        // Chapters and steps are walked in declared order, so the earliest incomplete step is the
        // one unlocked.
        for (TechGuide.Chapter chapter : TechGuide.CHAPTERS) {
            for (TechGuide.Step step : chapter.steps()) {
                if (TechGuideProgress.isComplete(player, step)) continue;
                // award() returns false when the entry's advancement didn't load — skip it and keep
                // going rather than reporting a grant that never landed.
                if (!award(player, step)) continue;
                player.sendSystemMessage(Component.translatable("message.nerotech.tech_guide_unlock",
                        Component.translatable(step.titleKey())));
                // At most one entry is unlocked per call.
                return;
            }
        }
        // Reached both when every step is complete and when no incomplete step's advancement could
        // be loaded.
        player.sendSystemMessage(Component.translatable("message.nerotech.tech_guide_unlock.complete"));
    }

    /** Completes a tech-guide entry via its advancement. */
    private static boolean award(ServerPlayer player, TechGuide.Step step) {
        return awardAdvancement(player, step.advancement());
    }

    /**
     * Grants every remaining criterion of an advancement, resolved by id from the server.
     *
     * @return false when the advancement could not be resolved, so the caller does not report a grant
     *         that never landed.
     */
    private static boolean awardAdvancement(ServerPlayer player, Identifier advancementId) {
        // An id unknown to the server gives null; the method then returns false without awarding
        // anything.
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(advancementId);
        if (holder == null) return false;
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        // Only remaining criteria are awarded, so an already-complete advancement changes nothing
        // and still returns true.
        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(holder, criterion);
        }
        return true;
    }
}
