// Stand-in for the NeroLand core library's SideMode: what one machine face does with a channel.
package za.co.weldedor.nerolandcore.sideconfig;

public enum SideMode {
    DISABLED(false, false, false),
    INPUT(true, false, false),
    OUTPUT(false, true, false),
    BOTH(true, true, false),
    PULL(true, true, true),
    PUSH(false, true, false);

    private final boolean insert;
    private final boolean extract;
    private final boolean autoInput;

    SideMode(boolean insert, boolean extract, boolean autoInput) {
        this.insert = insert;
        this.extract = extract;
        this.autoInput = autoInput;
    }

    public boolean canInsert() {
        return insert;
    }

    public boolean canExtract() {
        return extract;
    }

    public boolean autoInputs() {
        return autoInput;
    }
}
