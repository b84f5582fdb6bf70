// Stand-in for the NeroLand core library's UpgradeModifiers: what installed modules do to speed and energy use.
package za.co.weldedor.nerolandcore.upgrade;

public record UpgradeModifiers(double speedMultiplier, double energyMultiplier) {
    public static final UpgradeModifiers NONE = new UpgradeModifiers(1.0, 1.0);
}
