// Stand-in for Minecraft's GameProfileArgumentType (intermediary class_2191): a player name known
// to the server (online or in its name cache) or a UUID.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

public final class class_2191 implements ArgumentType<String> {
    public static class_2191 method_9329() {
        return new class_2191();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // No selectors such as @a, unlike Minecraft.
        return reader.readUnquotedString();
    }

    public static Collection<class_11560> method_9330(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_11560 profile = context.getSource().method_9211().findProfile(context.getArgument(name, String.class));
        if (profile == null) throw new CommandSyntaxException("That player does not exist");
        return List.of(profile);
    }
}
