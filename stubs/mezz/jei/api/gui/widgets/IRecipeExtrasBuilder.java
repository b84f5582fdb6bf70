// Stand-in for JEI's IRecipeExtrasBuilder: the arrows and text a category adds around the slots, kept in order.
package mezz.jei.api.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.placement.IPlaceable;

import net.minecraft.network.chat.FormattedText;

public class IRecipeExtrasBuilder {
    /** A placed extra: an arrow (no lines) or text lines. */
    public static final class Extra implements IPlaceable<Extra> {
        private final List<FormattedText> lines;
        private int x;
        private int y;

        Extra(List<FormattedText> lines) {
            this.lines = lines;
        }

        @Override
        public Extra setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public List<FormattedText> lines() {
            return lines;
        }

        public int x() {
            return x;
        }

        public int y() {
            return y;
        }
    }

    private final List<Extra> extras = new ArrayList<>();

    public Extra addRecipeArrow() {
        return add(new Extra(List.of()));
    }

    /**
     * Width and height are ignored here; JEI fits the text widget to them.
     */
    public Extra addText(List<FormattedText> lines, int width, int height) {
        return add(new Extra(List.copyOf(lines)));
    }

    private Extra add(Extra extra) {
        extras.add(extra);
        return extra;
    }

    public List<Extra> extras() {
        return extras;
    }
}
