package za.co.weldedor.nerotech.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Platform-specific packet-send surface. NeroTech itself only calls {@link #sendToPlayer} /
 * {@link #sendToServer}; each loader supplies an implementation.
 */
public interface INetworkHelper {
    /** Sends {@code payload} from the server to {@code player}. */
    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /** Sends {@code payload} from the running client to the server (client-side callers only). */
    void sendToServer(CustomPacketPayload payload);
}
