// Stand-in for Minecraft's GuiGraphicsExtractor: paints a screen's fills, text and items into an image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final BufferedImage image;
    private final Graphics2D graphics;
    private List<Component> tooltip = List.of();
    private int tooltipX;
    private int tooltipY;
    private boolean tooltipPainted;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(TEXT);
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    // Text with its top at y, one character per {@link Font#CHAR_WIDTH} pixels.
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        String s = text.getString();
        if (shadow) {
            // The shadow is the colour at a quarter brightness, one pixel down and right.
            graphics.setColor(new Color((argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2, true));
            draw(s, x + 1, y + 1);
        }
        graphics.setColor(new Color(argb, true));
        draw(s, x, y);
    }

    private void draw(String s, int x, int y) {
        for (int i = 0; i < s.length(); i++) {
            graphics.drawString(String.valueOf(s.charAt(i)), x + i * Font.CHAR_WIDTH, y + 8);
        }
    }

    // A 16-pixel placeholder: a square coloured from the item's id, its initial and its count.
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x404040);
        text(null, Component.literal(id.substring(0, 1).toUpperCase()), x + 5, y + 4, 0xFFFFFFFF, true);
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            text(null, Component.literal(count), x + 17 - count.length() * Font.CHAR_WIDTH, y + 8, 0xFFFFFFFF, true);
        }
    }

    // Keeps the tooltip; it is painted over everything else when the image is taken.
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        tooltipX = x;
        tooltipY = y;
    }

    public List<Component> tooltip() {
        return tooltip;
    }

    public BufferedImage image() {
        // The tooltip is painted only at the first call after one is set; one set later is kept
        // but never painted, where Minecraft draws the current tooltip each frame.
        if (!tooltip.isEmpty() && !tooltipPainted) {
            tooltipPainted = true;
            int w = 0;
            for (Component line : tooltip) {
                w = Math.max(w, line.getString().length() * Font.CHAR_WIDTH);
            }
            // The box sits right of and above the mouse, pulled back inside the image.
            int x = Math.max(0, Math.min(tooltipX + 12, image.getWidth() - w - 8));
            int y = Math.max(0, Math.min(tooltipY - 12, image.getHeight() - tooltip.size() * 10 - 8));
            fill(x, y, x + w + 8, y + tooltip.size() * 10 + 6, 0xF0100010);
            fill(x + 1, y + 1, x + w + 7, y + 2, 0xFF5000FF);
            for (int i = 0; i < tooltip.size(); i++) {
                text(null, tooltip.get(i), x + 4, y + 4 + i * 10, 0xFFFFFFFF, true);
            }
        }
        return image;
    }
}
