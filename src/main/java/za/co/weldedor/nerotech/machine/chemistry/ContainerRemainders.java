package za.co.weldedor.nerotech.machine.chemistry;

import java.util.Optional;

/**
 * The bucket remainder rule. Items whose id path ends in {@code _bucket} (any namespace, with
 * something before the suffix) return an empty vanilla bucket; everything else, including the
 * empty bucket itself, returns nothing.
 *
 * <p>Pure string logic; callers map the returned id to a stack via the item registry.
 */
public final class ContainerRemainders {
    private ContainerRemainders() {}

    /** The universal returner: an empty vanilla bucket. */
    public static final String EMPTY_BUCKET = "minecraft:bucket";

    /** The empty bucket that {@code inputItemId} returns on consumption, or empty on no return. */
    public static Optional<String> remainderFor(String inputItemId) {
        // Null and the empty bucket itself yield nothing, so an empty bucket never returns another
        // bucket.
        if (inputItemId == null || inputItemId.equals(EMPTY_BUCKET)) return Optional.empty();
        int colon = inputItemId.indexOf(':');
        // Ids without a namespace are treated as a bare path.
        String path = colon < 0 ? inputItemId : inputItemId.substring(colon + 1);
        // The length check rejects a path of exactly "_bucket"; "minecraft:water_bucket" passes
        // and returns "minecraft:bucket".
        boolean isBucket = path.endsWith("_bucket") && path.length() > "_bucket".length();
        return isBucket ? Optional.of(EMPTY_BUCKET) : Optional.empty();
    }
}
