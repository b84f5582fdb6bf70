// Stand-in for Minecraft's SoundType: the sounds a block makes; sounds are not played here.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType NETHER_BRICKS = new SoundType("nether_bricks");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
