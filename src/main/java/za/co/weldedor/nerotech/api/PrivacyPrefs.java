package za.co.weldedor.nerotech.api;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerotech.pollution.PollutionAttributionPrefs;

/**
 * <em>Compatibility API:</em> read a player's pollution-attribution preference.
 *
 * <pre>{@code
 * if (!PrivacyPrefs.ownDataOptedOut(server, viewer.getUUID())) {
 *     // safe to surface this player's contribution
 * }
 * }</pre>
 */
public final class PrivacyPrefs {

    private PrivacyPrefs() {}

    /**
     * Whether {@code player} has opted out of pollution attribution.
     *
     * @return {@code true} when the player opted out; {@code false} if either argument is null
     */
    public static boolean ownDataOptedOut(MinecraftServer server, UUID player) {
        // Null input counts as not opted out, so a caller that gets false must still supply both
        // arguments for a real answer.
        if (server == null || player == null) return false;
        return PollutionAttributionPrefs.get(server).isOptedOut(player);
    }
}
