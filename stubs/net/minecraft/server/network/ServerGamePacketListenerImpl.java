// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, keeping what the server sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        // Only recorded; nothing goes out.
        sent.add(packet);
    }

    /** Every packet sent to this player, oldest first. */
    public List<Packet<?>> sent() {
        return sent;
    }
}
