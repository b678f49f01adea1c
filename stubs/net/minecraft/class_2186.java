// Stand-in for Minecraft's EntityArgumentType (intermediary class_2186), for one player: a name,
// @s (the source's player) or @p (the nearest player).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return "@" + reader.readUnquotedString();
        }
        return reader.readUnquotedString();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        class_3222 found = switch (selector) {
            case "@s" -> source.player();
            // Not by distance: the source's own player, else the first online player; the game
            // picks the nearest to the source's position.
            case "@p" -> source.player() != null ? source.player()
                    : source.method_9211().method_3760().method_14571().stream().findFirst().orElse(null);
            default -> source.method_9211().method_3760().byName(selector);
        };
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
