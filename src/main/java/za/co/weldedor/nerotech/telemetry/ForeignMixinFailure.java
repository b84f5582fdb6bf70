package za.co.weldedor.nerotech.telemetry;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises mixin application failures that name only foreign mods or mixin configs.
 *
 * <p>Provenance is read straight out of the exception messages:
 * <ul>
 *   <li>{@code from mod <id>} or a config named {@code <id>.mixins.json} / {@code <id>.mixin.json}
 *       whose id starts with {@code nero} → ours, keep the event.</li>
 *   <li>Any other mod or config named → foreign.</li>
 *   <li>Nothing named → no verdict from that exception.</li>
 * </ul>
 */
final class ForeignMixinFailure {

    private static final String MIXIN_PACKAGE = "org.spongepowered.asm.mixin.";

    /** {@code "... from mod <id>->..."}; {@code <id>} is what we want. */
    private static final Pattern FROM_MOD = Pattern.compile("from mod ([A-Za-z0-9_.\\-]+?)(?:->|\\s|$|\\])");

    /** The mixin JSON named in the message, e.g. {@code nerotech.mixins.json}; the group is its prefix. */
    private static final Pattern CONFIG = Pattern.compile("([A-Za-z0-9_.\\-]+)\\.mixins?\\.json");

    private ForeignMixinFailure() {}

    static boolean matches(SentryEvent event) {
        boolean foreignMixin = false;

        List<SentryException> exceptions = event.getExceptions();
        if (exceptions != null) {
            for (SentryException ex : exceptions) {
                String module = ex.getModule();
                String type = ex.getType();
                // Appending a dot lets a module equal to the mixin package itself match, not only
                // its subpackages.
                boolean mixinFrame = (module != null && (module + ".").startsWith(MIXIN_PACKAGE))
                        || (type != null && type.startsWith(MIXIN_PACKAGE));
                if (!mixinFrame) {
                    continue;
                }
                // A single exception naming one of our mods vetoes the whole event, whatever the
                // other exceptions say.
                int verdict = owners(ex.getValue());
                if (verdict < 0) {
                    return false;
                }
                // An exception that names nothing leaves the verdict as it was.
                foreignMixin |= verdict > 0;
            }
        }

        // The throwable's cause chain is checked the same way; the walk ends at the first throwable
        // seen before, so a cause cycle of any length (A -> B -> A) ends it.
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Throwable t = event.getThrowable(); t != null && seen.add(t); t = t.getCause()) {
            if (!(t.getClass().getName().startsWith(MIXIN_PACKAGE))) {
                continue;
            }
            int verdict = owners(t.getMessage());
            if (verdict < 0) {
                return false;
            }
            foreignMixin |= verdict > 0;
        }

        // True only once a mixin failure naming a foreign mod or config has been seen.
        return foreignMixin;
    }

    /**
     * {@code -1} = a named mod or config starts with {@code nero}, still ours. {@code 0} = nothing
     * named. {@code 1} = named, none of them ours.
     */
    private static int owners(String message) {
        if (message == null || message.isEmpty()) {
            return 0;
        }
        boolean nameNothing = true;
        // Both patterns are scanned fully, so a config prefix starting with nero still marks the
        // message ours even when a foreign mod is named first.
        for (Pattern p : new Pattern[] {FROM_MOD, CONFIG}) {
            Matcher m = p.matcher(message);
            while (m.find()) {
                nameNothing = false;
                // Case-insensitive prefix test, so "NeroCore" counts as ours, and so does any
                // foreign id that happens to start with nero.
                if (m.group(1).toLowerCase(Locale.ROOT).startsWith("nero")) {
                    return -1; // ours — still actionable
                }
            }
        }
        // 0 means this message gives no verdict, so it neither keeps nor drops the event.
        return nameNothing ? 0 : 1;
    }
}
