// Stand-in for Minecraft's MutableComponent: a text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    /** Colours the text; colour is not kept, as nothing here draws chat. */
    public MutableComponent withStyle(ChatFormatting formatting) {
        return this;
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args, translatable);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (translatable) {
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            String pattern = Language.translate(text);
            try {
                // String.format accepts every Java specifier, such as %d, while Minecraft's
                // translations only handle %s, its numbered form and %%.
                out.append(String.format(pattern, resolved));
            } catch (IllegalFormatException e) {
                out.append(pattern);
            }
        } else {
            out.append(text);
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
