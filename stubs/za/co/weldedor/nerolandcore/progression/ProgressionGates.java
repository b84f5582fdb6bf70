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
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.event.CoreEvents;

public final class ProgressionGates {
    private static final Map<MinecraftServer, Map<UUID, Set<Identifier>>> OPEN = new WeakHashMap<>();

    private ProgressionGates() {
    }

    private static synchronized Set<Identifier> gates(MinecraftServer server, UUID player) {
        return OPEN.computeIfAbsent(server, s -> new HashMap<>()).computeIfAbsent(player, p -> new HashSet<>());
    }

    public static boolean isOpen(MinecraftServer server, UUID player, Identifier gate) {
        return gates(server, player).contains(gate);
    }

    public static boolean isOpen(ServerPlayer player, Identifier gate) {
        return isOpen(player.level().getServer(), player.getUUID(), gate);
    }

    /** Opens the gate; true when it was closed before. Listeners hear of the change. */
    public static boolean open(MinecraftServer server, UUID player, Identifier gate) {
        return change(server, player, gate, true);
    }

    /** Closes the gate; true when it was open before. Listeners hear of the change. */
    public static boolean close(MinecraftServer server, UUID player, Identifier gate) {
        return change(server, player, gate, false);
    }

    public static boolean close(ServerPlayer player, Identifier gate) {
        return close(player.level().getServer(), player.getUUID(), gate);
    }

    private static boolean change(MinecraftServer server, UUID player, Identifier gate, boolean open) {
        Set<Identifier> gates = gates(server, player);
        boolean changed;
        synchronized (ProgressionGates.class) {
            changed = open ? gates.add(gate) : gates.remove(gate);
        }
        if (changed) {
            CoreEvents.fireProgression(new CoreEvents.ProgressionChange(open, GateScope.PLAYER, gate, player.toString()));
        }
        return changed;
    }
}
