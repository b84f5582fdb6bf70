// Stand-in for the NeroLand core library's UpgradeType: the kinds of core upgrade module.
package za.co.weldedor.nerolandcore.upgrade;

public enum UpgradeType {
    SPEED,
    EFFICIENCY
}
