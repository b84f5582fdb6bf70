package za.co.weldedor.nerotech.item.tools;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import za.co.weldedor.nerotech.machine.utility.UtilitySaveKeys;

/**
 * The decisions behind the arc wrench's pick-up and placement, with the world reduced
 * to small ports so they can be exercised without a world.
 */
public final class WrenchRules {

    private WrenchRules() {
    }

    /** Why a site may or may not be picked up. */
    public enum Refusal { OK, NOT_A_MACHINE, CARRIES_OWN_CONTENTS, FORMED_STRUCTURE, ALREADY_CARRYING, NOT_PERMITTED }

    /**
     * What the wrench sees at a site — plain data, so the predicate tests without a world.
     *
     * @param formedController this is the controller of a formed structure
     * @param insideStructure  it sits inside a structure
     */
    public record Target(boolean neroTechMachine, boolean carriesOwnContents,
                         boolean formedController, boolean insideStructure, boolean permitted) {
    }

    public static Refusal check(Target target, boolean carrying) {
        // The checks run in fixed order, so a site that fails several reports the first failure,
        // with ALREADY_CARRYING ahead of permission.
        if (carrying) {
            return Refusal.ALREADY_CARRYING;
        }
        if (!target.permitted()) {
            return Refusal.NOT_PERMITTED;
        }
        if (!target.neroTechMachine()) {
            return Refusal.NOT_A_MACHINE;
        }
        if (target.carriesOwnContents()) {
            return Refusal.CARRIES_OWN_CONTENTS;
        }
        if (target.formedController() || target.insideStructure()) {
            return Refusal.FORMED_STRUCTURE;
        }
        return Refusal.OK;
    }

    /** The saved keys that must not travel with a carried block. */
    public static final List<String> STRIPPED_ON_PICKUP = Stream.concat(
            UtilitySaveKeys.STRIPPED_OWNER_KEYS.stream(),
            Stream.of("GalleryExhibit")).toList();

    /**
     * Removes the stripped keys from a snapshot before it is carried. Generic over the tag
     * type; the caller supplies how a key is removed.
     */
    public static <T> T stripCarried(T tag, BiConsumer<T, String> remover) {
        for (String key : STRIPPED_ON_PICKUP) {
            remover.accept(tag, key);
        }
        return tag;
    }

    /**
     * The pick-up edge as data: capture the snapshot, clear the site, and only keep the
     * carried block if the removal actually took; otherwise the snapshot is restored.
     */
    public interface Site<S> {
        S snapshot();

        void clear();

        void restore(S snapshot);

        boolean remove();
    }

    public static <S> Optional<S> pickUp(Site<S> site) {
        // The snapshot is taken before the site is cleared, so restore can put back what clear
        // removed.
        S snapshot = site.snapshot();
        site.clear();
        // If removal fails, the snapshot is restored and nothing is carried, so the contents
        // neither duplicate nor vanish.
        if (!site.remove()) {
            site.restore(snapshot);
            return Optional.empty();
        }
        return Optional.of(snapshot);
    }

    /** The place edge as data. */
    public interface Placement<S> {
        /** Whether the site may be written; permitted unless overridden. */
        default boolean permitted() {
            return true;
        }

        /** Returns false when the block could not be placed. */
        boolean place();

        void load(S carried);
    }

    /** Places the carried block and only then hands it the data. */
    public static <S> boolean placeBack(S carried, Placement<S> placement) {
        // Data is loaded only after place succeeds; a null carried value, a refused permission or
        // a failed place loads nothing.
        if (carried == null || !placement.permitted() || !placement.place()) {
            return false;
        }
        placement.load(carried);
        return true;
    }
}
