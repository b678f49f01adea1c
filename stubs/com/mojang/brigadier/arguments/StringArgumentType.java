// Stand-in for Brigadier's StringArgumentType (com.mojang.brigadier.arguments): a small working replacement, written for this project.
// Only the single-word form is provided.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // An empty word throws here, whereas Brigadier's word() returns the empty string.
        if (word.isEmpty()) {
            throw CommandSyntaxException.create(reader, "Expected a word");
        }
        return word;
    }

    @Override
    public String toString() {
        return "word()";
    }
}
