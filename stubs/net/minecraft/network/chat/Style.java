// Stand-in for Minecraft's Style: only the members NeroTech calls.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {}
}
