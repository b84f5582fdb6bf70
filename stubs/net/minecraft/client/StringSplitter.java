// Stand-in for Minecraft's StringSplitter: wraps text at word breaks by the font's fixed widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    public List<FormattedText> splitLines(FormattedText text, int width, Style style) {
        // Counts fixed 6-pixel characters and drops the text's style, where Minecraft measures
        // each glyph and keeps styles.
        int perLine = Math.max(1, width / Font.CHAR_WIDTH);
        List<FormattedText> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word longer than a whole line is cut into line-sized pieces.
            while (word.length() > perLine) {
                if (line.length() > 0) {
                    lines.add(Component.literal(line.toString()));
                    line.setLength(0);
                }
                lines.add(Component.literal(word.substring(0, perLine)));
                word = word.substring(perLine);
            }
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                lines.add(Component.literal(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(Component.literal(line.toString()));
        }
        return lines;
    }
}
