package za.co.weldedor.nerotech.machine;

import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/**
 * The client-side seam through which machine effects are installed.
 *
 * <p>Until a handler is installed, {@link #handler()} returns {@code null}.
 */
public final class MachineClientHook {

    /** Consulted on the client tick. */
    public interface Handler {
        /** Whether this handler has anything to say about {@code type}. */
        boolean handles(BlockEntityType<?> type);

        /** Runs the client effects for {@code machine}. */
        void tick(NeroTechMachineBlockEntity machine);
    }

    /**
     * Volatile, so a handler installed on one thread is seen by the client tick without further
     * locking.
     */
    private static volatile @Nullable Handler handler;

    private MachineClientHook() {}

    /** Installs the effects handler. */
    public static void install(Handler effects) {
        // A second install replaces the first, and passing null uninstalls it.
        handler = effects;
    }

    /** The installed handler, or {@code null} where none is installed. */
    public static @Nullable Handler handler() {
        return handler;
    }
}
