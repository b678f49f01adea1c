// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the stand-in
// server; the messages sent to it are kept so they can be read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final String name;
    private final List<class_2561> messages = new ArrayList<>();
    private final java.util.Set<class_3213> bossBars = new java.util.LinkedHashSet<>();
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 level, String name) {
        super(class_1299.PLAYER, level);
        this.server = server;
        this.name = name;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) level;
    }

    @Override
    public String method_5820() {
        return name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    /**
     * overlay is ignored, unlike Minecraft, which shows such a message above the hotbar instead of
     * in chat.
     */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public void method_64398(class_2561 message) {
        messages.add(message);
    }

    public List<class_2561> messages() {
        return messages;
    }

    /** The boss bars this player is shown, as the host's client would see them. */
    public java.util.Set<class_3213> bossBars() {
        return bossBars;
    }

    @Override
    protected void onDeath(class_3218 level, class_1282 source) {
        server.onPlayerDeath(this, source);
    }
}
