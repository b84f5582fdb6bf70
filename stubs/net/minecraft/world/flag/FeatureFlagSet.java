// Stand-in for Minecraft's FeatureFlagSet: the feature flags a menu type needs.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
