package za.co.weldedor.nerotech.progression;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerotech.machine.fusion.FusionEvents;
import za.co.weldedor.nerotech.pollution.PollutionAttributionPrefs;

/**
 * NeroTech's milestone gates on WeldeDor-Core's {@link ProgressionGates}. Each milestone is a
 * per-player gate under the {@code nerotech} namespace, opened by machine code when its rule fires.
 * Players who opted out of pollution attribution are never credited.
 */
public final class MilestoneGates {
    public static final Identifier FUSION_ONLINE = gate("fusion_online");
    public static final Identifier FIRST_COLLISION = gate("first_collision");
    public static final Identifier REMEDIATED = gate("remediated");
    public static final Identifier GRID_SCALE = gate("grid_scale");
    public static final Identifier FIRST_FOUNDRY_POUR = gate("first_foundry_pour");
    public static final Identifier FIRST_QUANTUM_CHIP = gate("first_quantum_chip");
    public static final Identifier FIRST_DEPOSIT_TAPPED = gate("first_deposit_tapped");
    public static final Identifier GAS_FED_IGNITION = gate("gas_fed_ignition");
    public static final Identifier MELTDOWN_AVERTED = gate("meltdown_averted");
    public static final Identifier VAULT_OPERATED = gate("vault_operated");

    /**
     * Guarded by the synchronized init so the listener is registered only once.
     */
    private static boolean initialised;

    private MilestoneGates() {
    }

    private static Identifier gate(String path) {
        return Identifier.fromNamespaceAndPath("nerotech", path);
    }

    /**
     * Registers event subscribers for milestones fired from inside machine code (the
     * {@code gas_fed_ignition} credit via {@link FusionEvents#onGasIgnition}). Idempotent.
     */
    public static synchronized void init() {
        if (initialised) return;
        initialised = true;
        // An event with no operator passes null, which credit turns down.
        FusionEvents.onGasIgnition(event -> credit(event.level(), event.operator().orElse(null),
                GAS_FED_IGNITION));
    }

    /**
     * Credits {@code gate} to {@code operator}, but only while that player is online and has not opted
     * out. Returns {@code true} only when the gate was freshly opened.
     */
    public static boolean credit(ServerLevel level, @Nullable UUID operator, Identifier gate) {
        // Order matters: cheap null and online checks come before the opt-out and gate lookups.
        if (operator == null) return false;
        MinecraftServer server = level.getServer();
        // Credit needs the operator online; offline operators get nothing here, unlike record.
        if (server == null || server.getPlayerList().getPlayer(operator) == null) return false;
        // Opted-out players are never credited, even when every other condition holds.
        if (PollutionAttributionPrefs.get(server).isOptedOut(operator)) return false;
        // Checked first so an already-open gate returns false instead of reporting a fresh open.
        if (ProgressionGates.isOpen(server, operator, gate)) return false;
        return ProgressionGates.open(server, operator, gate);
    }

    /**
     * Opens {@code gate} for {@code ownerId}, whether or not that player is online. A {@code null} or
     * opted-out owner, or an already-open gate, is a no-op. Returns {@code true} only when the gate was
     * freshly opened.
     */
    public static boolean record(ServerLevel level, @Nullable UUID ownerId, Identifier gate) {
        if (ownerId == null) return false;
        MinecraftServer server = level.getServer();
        // No online check here, so an offline owner can still have the gate opened.
        if (server == null || PollutionAttributionPrefs.get(server).isOptedOut(ownerId)) return false;
        if (ProgressionGates.isOpen(server, ownerId, gate)) return false;
        return ProgressionGates.open(server, ownerId, gate);
    }
}
