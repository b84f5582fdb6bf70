/*
 * Holds the namespaced identifiers for the known gases and a conversion from whole gas units into
 * millibuckets at 100 per unit. Oxygen uses the "nerospace" namespace, and canonical() folds the
 * older "nerotech" oxygen id onto it. ALL lists the seven canonical ids and leaves out the legacy
 * one.
 */
package za.co.weldedor.nerotech.gas;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Gas ids used by NeroTech.
 */
public final class NeroTechGases {
    private NeroTechGases() {
    }

    public static final int UNIT_MB = 100;

    public static final Identifier HYDROGEN = Identifier.fromNamespaceAndPath("nerotech", "hydrogen");
    public static final Identifier OXYGEN = Identifier.fromNamespaceAndPath("nerospace", "oxygen");
    public static final Identifier LEGACY_OXYGEN = Identifier.fromNamespaceAndPath("nerotech", "oxygen");
    public static final Identifier DEUTERIUM = Identifier.fromNamespaceAndPath("nerotech", "deuterium");
    public static final Identifier HELIUM_3 = Identifier.fromNamespaceAndPath("nerotech", "helium_3");
    public static final Identifier METHANE = Identifier.fromNamespaceAndPath("nerotech", "methane");
    public static final Identifier NITROGEN = Identifier.fromNamespaceAndPath("nerotech", "nitrogen");
    public static final Identifier CARBON_DIOXIDE = Identifier.fromNamespaceAndPath("nerotech", "carbon_dioxide");

    /**
     * This is an immutable list, and it leaves out LEGACY_OXYGEN, so any code that iterates over
     * it sees only canonical ids.
     */
    public static final List<Identifier> ALL = List.of(
            HYDROGEN,
            OXYGEN,
            DEUTERIUM,
            HELIUM_3,
            METHANE,
            NITROGEN,
            CARBON_DIOXIDE
    );

    /** Maps the legacy nerotech oxygen id onto the current oxygen id. */
    public static Identifier canonical(Identifier gas) {
        // Any other id passes through unchanged, and that includes null, because equals returns
        // false for it.
        return LEGACY_OXYGEN.equals(gas) ? OXYGEN : gas;
    }

    public static long units(int units) {
        // The value is widened to long before multiplying, so a large count cannot overflow an
        // int: units(3) is 300, and units(Integer.MAX_VALUE) stays exact.
        return (long) units * UNIT_MB;
    }
}
