// Stand-in for the NeroLand core library's SidePreset: the starting face modes of a channel.
package za.co.weldedor.nerolandcore.sideconfig;

public enum SidePreset {
    /** Every face takes inputs and gives outputs. */
    PROCESSOR(SideMode.BOTH),
    /** Every face stores and releases. */
    STORAGE(SideMode.BOTH);

    private final SideMode mode;

    SidePreset(SideMode mode) {
        this.mode = mode;
    }

    public SideMode mode() {
        return mode;
    }
}
