package za.co.weldedor.nerotech.pollution;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Server-wide saved set of the players who opted out of pollution attribution, stored with the
 * overworld. An opted-out player is never credited with milestones and none of their data is
 * surfaced to others.
 */
public final class PollutionAttributionPrefs extends SavedData {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotech", "pollution_attribution_prefs");
    public static final SavedDataType<PollutionAttributionPrefs> TYPE = SavedDataCompat.type(ID,
            PollutionAttributionPrefs::new, codec());

    /**
     * A linked set keeps insertion order, so the saved list follows opt-out order. A player who
     * opts in and then out again moves to the end.
     */
    private final Set<UUID> optedOut = new LinkedHashSet<>();

    public static PollutionAttributionPrefs get(MinecraftServer server) {
        // Stored with the overworld, so one set covers every dimension on the server.
        return SavedDataRecovery.get(server.overworld(), TYPE, PollutionAttributionPrefs::new, ID.toString());
    }

    public boolean isOptedOut(UUID player) {
        return optedOut.contains(player);
    }

    /** Records the player's choice; only a change marks the data dirty. */
    public void setOptedOut(UUID player, boolean out) {
        // add and remove report whether the set changed. Repeating an opt-out, or opting in a
        // player who never opted out, returns false and leaves the data clean.
        if (out ? optedOut.add(player) : optedOut.remove(player)) {
            setDirty();
        }
    }

    private static Codec<PollutionAttributionPrefs> codec() {
        // Saved as a plain list of UUID strings. Duplicate ids in a saved list collapse into one
        // set entry when loaded.
        return UUIDUtil.STRING_CODEC.listOf().comapFlatMap(ids -> {
            PollutionAttributionPrefs prefs = new PollutionAttributionPrefs();
            prefs.optedOut.addAll(ids);
            return DataResult.success(prefs);
        }, prefs -> List.copyOf(prefs.optedOut));
    }
}
