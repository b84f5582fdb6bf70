package za.co.weldedor.nerotech.compat.neroeconomy;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.platform.Services;

/**
 * Optional NeroEconomy charges for machine operations.
 *
 * <p>NeroEconomy's classes are only touched when NeroEconomy is installed, so
 * NeroTech does not carry a hard dependency on the economy mod.
 *
 * <p>Without NeroEconomy, machines stay free. With it, each operation deducts
 * its cost from the owner's wallet. A refusal is reported to the caller, while
 * a backend fault fails open (charges switch off for the session).
 */
public final class MachineCharges {

    /** Reason reported to the economy for these deductions. */
    public static final String REASON = "machine_operation";

    /** Generic translation key used when a charge is refused. */
    public static final String GENERIC_REFUSAL_KEY = "nerotech.machine_charge.refused";

    /**
     * Volatile so a switch-off in one thread is seen by all callers; it only ever goes from true
     * to false after init, so a fault disables charges until the next init.
     */
    private static volatile boolean active;

    private MachineCharges() {
    }

    /**
     * Outcome of one attempted machine-operation charge.
     *
     * @param ok            whether the operation may run
     * @param refusalKey    translation key on refusal, or {@code null}
     */
    public record Outcome(boolean ok, @Nullable String refusalKey) {
        /**
         * FREE and PAID carry the same values and compare equal as records; callers cannot tell
         * them apart by equals, only by identity.
         */
        static final Outcome FREE = new Outcome(true, null);
        static final Outcome PAID = new Outcome(true, null);

        static Outcome refused(String key) {
            return new Outcome(false, key);
        }
    }

    /**
     * Binds the bridge when NeroEconomy is installed. A failure to bind leaves
     * charges off.
     */
    public static void init() {
        // Checked before the bridge is touched, so NeroEconomy classes are never loaded when the
        // mod is absent.
        if (!Services.PLATFORM.isModLoaded("neroeconomy")) {
            return;
        }
        try {
            active = NeroEconomyBridge.init();
        } catch (LinkageError | RuntimeException e) {
            NeroTechCommon.LOGGER.warn("[NeroTech] NeroEconomy is installed but its API could not be bound; machine charges stay off ({})",
                    e.getClass().getSimpleName());
            active = false;
        }
    }

    /** Whether machine charges are live this session. */
    public static boolean active() {
        return active;
    }

    /**
     * Deducts one operation's cost from {@code owner}.
     *
     * @param server the running server
     * @param owner  owner's UUID
     * @param amount currency units to deduct; non-positive is free
     * @return {@link Outcome#FREE} when the feature is off, zero-priced, or the
     *         backend failed (fail open); otherwise paid or refused
     */
    public static Outcome charge(MinecraftServer server, UUID owner, long amount) {
        // Non-positive amounts never reach the economy, so a zero or negative cost cannot credit
        // the owner.
        if (!active || amount <= 0) {
            return Outcome.FREE;
        }
        try {
            return NeroEconomyBridge.charge(server, owner, amount);
        } catch (LinkageError | RuntimeException e) {
            NeroTechCommon.LOGGER.warn("[NeroTech] machine charge failed; charges are now off for this session ({})",
                    e.getClass().getSimpleName());
            active = false;
            return Outcome.FREE;
        }
    }
}
