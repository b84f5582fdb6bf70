package za.co.weldedor.nerotech.api;

/** Atmosphere classes NeroTech differentiates by. */
public enum Atmosphere {
    VACUUM,
    THIN_CO2,
    SULFUROUS,
    NITROGEN_METHANE,
    NITROGEN_OXYGEN,
    EARTHLIKE;

    /** Whether gas vapours can condense in this atmosphere; true for everything but vacuum. */
    public boolean condensable() {
        // Only VACUUM is excluded, so any constant added later counts as condensable unless this
        // check is widened.
        return this != VACUUM;
    }

    /** Legacy alias for {@link #condensable()}. */
    @Deprecated
    public boolean breathable() {
        return condensable();
    }
}
