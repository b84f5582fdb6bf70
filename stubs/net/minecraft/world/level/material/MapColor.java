// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NETHER = new MapColor(0x700200);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
