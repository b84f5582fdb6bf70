// Stand-in for Minecraft's ChatFormatting: text colours.
package net.minecraft;

/**
 * Only GOLD is here; Minecraft's enum has every text colour and style.
 */
public enum ChatFormatting {
    GOLD
}
