// Stand-in for the NeroLand core library's Channel: the kinds of content a face can move.
package za.co.weldedor.nerolandcore.sideconfig;

public enum Channel {
    ITEM,
    ENERGY,
    FLUID,
    GAS
}
