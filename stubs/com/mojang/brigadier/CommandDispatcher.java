// Stand-in for Brigadier's CommandDispatcher: the command tree, and running a line through it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the first path through the tree that reads the whole line and ends on a command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> matched = match(root, reader, source, arguments);
        if (matched == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return matched.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> match(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return node.getCommand() != null ? node : null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        // Children are tried in the order getChildren gives, and the first complete path wins.
        // Brigadier instead tries only a literal child named by the next word when one exists,
        // otherwise the argument children, and then keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> tried = new HashMap<>(arguments);
            try {
                if (child.getType() == null) {
                    if (!reader.readUnquotedString().equals(child.getName())) {
                        continue;
                    }
                } else {
                    tried.put(child.getName(), child.getType().parse(reader));
                }
            } catch (CommandSyntaxException e) {
                continue;
            }
            CommandNode<S> found = match(child, reader, source, tried);
            if (found != null) {
                arguments.putAll(tried);
                return found;
            }
        }
        return null;
    }
}
