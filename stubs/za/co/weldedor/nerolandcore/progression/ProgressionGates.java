// Stand-in for the NeroLand core library's ProgressionGates: per-player gates a mod opens, kept per server.
package za.co.weldedor.nerolandcore.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class ProgressionGates {
    private static final Map<MinecraftServer, Map<UUID, Set<Identifier>>> OPEN = new WeakHashMap<>();

    private ProgressionGates() {
    }

    private static Set<Identifier> gates(MinecraftServer server, UUID player) {
        return OPEN.computeIfAbsent(server, s -> new HashMap<>()).computeIfAbsent(player, p -> new HashSet<>());
    }

    public static synchronized boolean isOpen(MinecraftServer server, UUID player, Identifier gate) {
        return gates(server, player).contains(gate);
    }

    /** Opens the gate; true when it was closed before. */
    public static synchronized boolean open(MinecraftServer server, UUID player, Identifier gate) {
        return gates(server, player).add(gate);
    }
}
