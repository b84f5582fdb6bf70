// Stand-in for Minecraft's Font: fixed-width text measuring.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;

public class Font {
    // Every character is this many pixels wide.
    public static final int CHAR_WIDTH = 6;

    private final StringSplitter splitter = new StringSplitter();

    public int width(Component text) {
        return text.getString().length() * CHAR_WIDTH;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
