package za.co.weldedor.nerotech.pollution;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.guide.TechGuideSeenState;

/**
 * Assembles one player's NeroTech data for a data-access request. The player-linked records are the
 * pollution attribution, the attribution opt-out and the tech-guide seen state. Machine ownership is
 * not enumerated here; a fixed note explains why.
 */
public final class NeroTechDataExport {
    /**
     * Written into every non-null export, since machine ownership is held per machine in the world
     * rather than per player.
     */
    static final String MACHINE_OWNERSHIP_NOTE =
            "Machines you placed record you as their owner (only used for operating charges and "
                    + "opt-in pollution attribution). They are not listed here because they sit in "
                    + "the world; an erasure request clears that ownership from every machine.";

    private NeroTechDataExport() {
    }

    /** This player's NeroTech-held data, or {@code null} when there is none to export. */
    @Nullable
    public static JsonElement export(MinecraftServer server, UUID player) {
        PollutionState state = PollutionState.get(server);
        // A negative last day means no attribution row exists; both the amount and the day are
        // then left out.
        long lastDay = state.attributedLastDay(player);
        boolean optedOut = PollutionAttributionPrefs.get(server).isOptedOut(player);
        List<Integer> masks = TechGuideSeenState.get(server).masks(player);
        // Both fields depend on the same check, so an attribution row is either exported whole or
        // not at all.
        return build(lastDay < 0L ? null : state.attributed(player),
                lastDay < 0L ? null : lastDay, optedOut, masks);
    }

    /**
     * Store-free assembler. Returns {@code null} when every field is at its default (no attribution
     * row, not opted out, nothing seen); otherwise the present fields, with the opt-out flag always
     * written.
     */
    @Nullable
    static JsonObject build(@Nullable Integer attributed, @Nullable Long lastDay,
                            boolean optedOut, List<Integer> masks) {
        // Null and zero masks count as unseen; a list of only zeros does not by itself make an
        // export.
        boolean anySeen = masks.stream().anyMatch(m -> m != null && m != 0);
        // Empty or all-default data yields null rather than an object holding only defaults.
        if (attributed == null && !optedOut && !anySeen) return null;
        JsonObject out = new JsonObject();
        if (attributed != null) {
            JsonObject row = new JsonObject();
            row.addProperty("attributedPollution", attributed);
            if (lastDay != null) row.addProperty("lastUpdatedEpochDay", lastDay);
            out.add("pollutionAttribution", row);
        }
        // Always written once the export exists, even when false, so the opt-out state is
        // explicit.
        out.addProperty("pollutionAttributionOptedOut", optedOut);
        if (anySeen) {
            JsonArray arr = new JsonArray();
            // Nulls become 0 so the array keeps its positions, one entry per mask in the original
            // order.
            for (Integer m : masks) arr.add(m == null ? 0 : m);
            out.add("techGuideSeenStepMasks", arr);
        }
        out.addProperty("machineOwnership", MACHINE_OWNERSHIP_NOTE);
        return out;
    }

}
