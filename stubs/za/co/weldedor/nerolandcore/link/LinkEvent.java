// Stand-in for the NeroLand core library's LinkEvent: one event for one player on a mod's link channel.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.UUID;

public record LinkEvent(String domain, String channel, UUID player, JsonObject payload) {
    public static LinkEvent forPlayer(String domain, String channel, UUID player, JsonObject payload) {
        return new LinkEvent(domain, channel, player, payload);
    }
}
