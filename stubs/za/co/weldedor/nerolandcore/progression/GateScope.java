// Stand-in for the NeroLand core library's GateScope: whom a progression gate belongs to.
package za.co.weldedor.nerolandcore.progression;

public enum GateScope {
    PLAYER
}
