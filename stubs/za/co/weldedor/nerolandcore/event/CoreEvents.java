// Stand-in for the NeroLand core library's CoreEvents: listeners told when a progression gate opens or closes.
package za.co.weldedor.nerolandcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.progression.GateScope;

public final class CoreEvents {
    /** A gate that opened or closed for {@code target} (a player id for {@link GateScope#PLAYER}). */
    public record ProgressionChange(boolean open, GateScope scope, Identifier gate, String target) {
    }

    private static final List<Consumer<ProgressionChange>> PROGRESSION = new CopyOnWriteArrayList<>();

    private CoreEvents() {
    }

    public static void onProgression(Consumer<ProgressionChange> listener) {
        PROGRESSION.add(listener);
    }

    public static void fireProgression(ProgressionChange change) {
        PROGRESSION.forEach(listener -> listener.accept(change));
    }
}
