// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier): a small working replacement, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Registering the same literal again merges it into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} word by word against the tree, skipping nodes whose requirement fails
     * for {@code source}, and runs the command of the node the input ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        return match.command().run(new CommandContext<>(source, input, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /**
     * Unlike Brigadier, which parses every usable child and ranks the results before running, this
     * stub stops at the first path ending on a command.
     */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.create(reader,
                            "Expected whitespace to end one argument, but found trailing data");
                }
                if (reader.canRead(2)) {
                    reader.skip();
                    return parse(child, reader, source, childArguments);
                }
                if (child.getCommand() != null) {
                    return new Match<>(child.getCommand(), childArguments);
                }
                throw CommandSyntaxException.create(reader, UNKNOWN);
            } catch (CommandSyntaxException e) {
                // Keep the error that got furthest into the input.
                if (error == null || e.getCursor() > error.getCursor()) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        reader.setCursor(start);
        throw CommandSyntaxException.create(reader, UNKNOWN);
    }
}
