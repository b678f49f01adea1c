// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command (the
// console or a player), with its permission level and where feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 level;
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_3218 level, class_3222 player, int permissionLevel, Consumer<class_2561> output) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return level;
    }

    public class_3222 player() {
        return player;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToOps is ignored; the game also tells other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    public void method_9213(class_2561 message) {
        // Flattens the message to plain text, losing its styling, before colouring it.
        output.accept(class_2561.method_43470(message.getString()).method_27692(class_124.field_1079));
    }
}
