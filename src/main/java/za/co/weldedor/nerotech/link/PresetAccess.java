package za.co.weldedor.nerotech.link;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkActionResult;
import za.co.weldedor.nerotech.machine.MachinePreset;

/**
 * Platformless helpers for remote preset actions: the reach sphere, the JSON coercions, and the
 * rule that every refusal looks like no machine there. No Minecraft types.
 */
final class PresetAccess {

    /** Target reach in blocks. */
    static final int ACTION_REACH = 16;

    /** The one message every refusal shares — no positions, no owner, no remote introspection. */
    static final String UNAVAILABLE = "unavailable";

    /** Why a request was refused; the wire error is always the same. */
    enum Refusal {
        UNKNOWN_DIMENSION, NOT_LOADED, NO_MACHINE, NOT_OWNER, UNKNOWN_HANDLE,
        WRONG_DIMENSION, OUT_OF_REACH, NOT_PERMITTED
    }

    private PresetAccess() {}

    /**
     * Every failure path looks exactly like a machine that is not there: one error code,
     * one message, whatever actually failed.
     */
    static LinkActionResult refuse(Refusal why) {
        Objects.requireNonNull(why, "why");
        // The Refusal value is checked for null but then discarded: every reason produces the same
        // error code and message, so a caller cannot tell one cause from another.
        return LinkActionResult.error(LinkActionResult.Error.NOT_OWNER, UNAVAILABLE);
    }

    /** {@code true} when the actor stands within {@link #ACTION_REACH} of the target block's centre. */
    static boolean inActionReach(double px, double py, double pz, int bx, int by, int bz) {
        // Distances are measured to the block centre, so the reach is a sphere around the middle
        // of the block.
        double dx = bx + 0.5D - px;
        double dy = by + 0.5D - py;
        double dz = bz + 0.5D - pz;
        // squared distance against the squared reach
        return dx * dx + dy * dy + dz * dz <= ACTION_REACH * ACTION_REACH;
    }

    /**
     * {@code true} only when the machine's stored owner is exactly the requesting player. An
     * unowned machine is never allowed.
     */
    static boolean ownerAllows(@Nullable UUID owner, UUID requester) {
        // The requester is null-checked too, so a null requester is refused instead of throwing.
        return owner != null && requester != null && owner.equals(requester);
    }

    /** Same test as {@link #ownerAllows}, for the per-recipient {@code ownedByYou} bit. */
    static boolean ownedBy(@Nullable UUID owner, UUID requester) {
        return ownerAllows(owner, requester);
    }

    /**
     * The {@code preset} param looked up by name against {@link MachinePreset#values()}; a
     * missing or unknown name is empty.
     */
    static Optional<MachinePreset> preset(@Nullable JsonElement el) {
        Optional<String> name = string(el);
        if (name.isEmpty()) return Optional.empty();
        for (MachinePreset p : MachinePreset.values()) {
            // Matching is on the exact, case-sensitive enum constant name.
            if (p.name().equals(name.get())) return Optional.of(p);
        }
        return Optional.empty();
    }

    /** A JSON string primitive, else empty. */
    static Optional<String> string(@Nullable JsonElement el) {
        // Only real JSON strings are accepted; a number is not turned into its text.
        return el instanceof JsonPrimitive p && p.isString()
                ? Optional.of(p.getAsString()) : Optional.empty();
    }

    /**
     * The value of {@code key} only when it is an actual JSON {@code true}/{@code false}; numbers,
     * strings, null or absence are empty.
     */
    static Optional<Boolean> bool(@Nullable JsonObject params, String key) {
        JsonElement el = params == null ? null : params.get(key);
        return el instanceof JsonPrimitive p && p.isBoolean()
                ? Optional.of(p.getAsBoolean()) : Optional.empty();
    }

    /**
     * A JSON number that is an exact {@code int}; fractional, out-of-range or non-numeric is
     * {@link OptionalInt#empty()}.
     */
    static OptionalInt integer(@Nullable JsonElement el) {
        if (!(el instanceof JsonPrimitive p) || !p.isNumber()) return OptionalInt.empty();
        try {
            // intValueExact throws on a fractional value or one outside the int range;
            // getAsBigDecimal can throw NumberFormatException on a numeric primitive whose text is
            // not a valid number.
            return OptionalInt.of(p.getAsBigDecimal().intValueExact());
        } catch (ArithmeticException | NumberFormatException e) {
            return OptionalInt.empty();
        }
    }
}
