// Stand-in for Minecraft's dedicated server (net.minecraft.server.MinecraftServer): its levels
// (overworld, the nether, the end) in a world folder, players, commands, game rules and ticks,
// firing Fabric's lifecycle and tick events as the server does.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_11560;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_1928 gameRules = new class_1928();
    private final class_2995 scoreboard = new class_2995();
    private final Map<String, UUID> profiles = new LinkedHashMap<>();
    private final Map<class_2960, class_1860<?>> recipes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private Consumer<String> console = System.out::println;
    private int ticks;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        try {
            Files.createDirectories(worldDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Levels here are built with fixed bounds and one block, and the overworld gets three
        // tagged biomes placed by hand, while the game generates its levels from the world's
        // settings.
        class_3218 overworld = new class_3218(this, class_1937.field_25179, -64, 64, class_2246.field_10340);
        overworld.addBiome(new class_2338(900, 62, 0), biome("ocean", class_6908.field_36508));
        overworld.addBiome(new class_2338(0, 62, 900), biome("river", class_6908.field_36509));
        overworld.addBiome(new class_2338(-900, 120, 0), biome("mountains", class_6908.field_36512));
        levels.put(class_1937.field_25179, overworld);
        levels.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, 0, 32, class_2246.field_10340));
        levels.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, 0, 48, class_2246.field_10340));
        loadProfiles();
    }

    private static class_6880<class_1959> biome(String name, class_6862<class_1959> tag) {
        class_5321<class_1959> key = class_5321.method_29179(class_5321.ofRegistry(class_2960.method_60656("worldgen/biome")), class_2960.method_60656(name));
        return new class_6880.class_6883<>(key, new class_1959(name)).tag(tag);
    }

    /** Fills the command tree through Fabric's callback, loads the recipes, then fires SERVER_STARTING and SERVER_STARTED. */
    public void start() {
        loadRecipes();
        // Passes null for the registry access and the environment, both of which the game supplies
        // to every command callback.
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.dispatcher(), null, null);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: every level's entities, each player's carried stacks, then END_SERVER_TICK. */
    public void tick() {
        ticks++;
        for (class_3218 level : levels.values()) {
            level.tickEntities();
            for (class_3222 player : level.method_18766(p -> true)) inventoryTick(player, level);
        }
        // Only END_SERVER_TICK fires, while the game also fires START_SERVER_TICK before its
        // levels tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    private static void inventoryTick(class_3222 player, class_3218 level) {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7960()) continue;
            class_1304 equipment = slot == player.method_31548().method_67532() ? class_1304.field_6173
                    : switch (slot) {
                        case 36 -> class_1304.field_6166;
                        case 37 -> class_1304.field_6172;
                        case 38 -> class_1304.field_6174;
                        case 39 -> class_1304.field_6169;
                        case 40 -> class_1304.field_6171;
                        default -> null;
                    };
            stack.method_7909().method_7888(stack, level, player, equipment);
        }
    }

    /** Saves the online players' data, the levels' saved data and the name cache, after SERVER_STOPPING. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerManager.method_14571().forEach(this::savePlayer);
        // SERVER_STOPPED never fires here, while the game fires it after saving.
        save();
    }

    public void save() {
        for (class_3218 level : levels.values()) level.method_17983().method_125();
        saveProfiles();
    }

    public Path method_27050(class_5218 path) {
        return worldDirectory.resolve(path.relativePath()).normalize();
    }

    public class_3218 method_30002() {
        return levels.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return levels.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return levels.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public SpawnPoint method_74945() {
        // A fixed spawn point, where the game reads the spawn from the world's saved data.
        return new SpawnPoint(new class_2338(0, 64, 0));
    }

    public class_2995 method_3845() {
        return scoreboard;
    }

    public class_1928 gameRules() {
        return gameRules;
    }

    /** The console's command source: every permission, feedback printed. */
    public class_2168 consoleSource() {
        return new class_2168(this, method_30002(), null, 4, text -> log(text.getString()));
    }

    /** A player's command source at the player's permission level; feedback goes to the player. */
    public class_2168 playerSource(class_3222 player) {
        return new class_2168(this, player.method_51469(), player, player.permissionLevel(), player::method_64398);
    }

    public int runCommand(class_2168 source, String command) {
        return commandManager.execute(source, command);
    }

    public void setConsole(Consumer<String> console) {
        this.console = console;
    }

    public void log(String line) {
        log.add(line);
        console.accept(line);
    }

    public List<String> logLines() {
        return log;
    }

    /** A named player joins in the overworld at spawn; the name is remembered with its id, a known player's saved inventory is read back. */
    public class_3222 join(String name) {
        // No connection events fire on join or leave, unlike the game, which fires Fabric's
        // ServerPlayConnectionEvents JOIN and DISCONNECT.
        class_3222 player = new class_3222(this, method_30002(), name);
        UUID known = profiles.get(name.toLowerCase());
        if (known != null) player.setUuid(known);
        if (Files.isRegularFile(playerFile(player))) loadPlayer(player);
        profiles.put(name.toLowerCase(), player.method_5667());
        class_2338 spawn = method_74945().method_74897();
        player.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        playerManager.method_14571().add(player);
        method_30002().method_8649(player);
        return player;
    }

    public void leave(class_3222 player) {
        savePlayer(player);
        playerManager.method_14571().remove(player);
        player.method_31472();
    }

    private Path playerFile(class_3222 player) {
        return method_27050(class_5218.field_24182).resolve(player.method_5667() + ".dat");
    }

    /**
     * Writes the player's inventory to playerdata/<uuid>.dat as the host lays it out: "Inventory" holds
     * the 36 main slots, "equipment" the armor and the off hand, each stack with its Slot byte.
     */
    private void savePlayer(class_3222 player) {
        // Only the inventory is written, while the game's player file also holds position, health,
        // effects and other entity data.
        class_2487 data = new class_2487();
        class_2499 inventory = new class_2499(), equipment = new class_2499();
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_7960()) continue;
            class_2487 entry = player.method_31548().method_5438(slot).toNbt();
            entry.method_10566("Slot", new class_2481((byte) slot));
            (slot < 36 ? inventory : equipment).add(entry);
        }
        data.method_10566("Inventory", inventory);
        data.method_10566("equipment", equipment);
        try {
            Files.createDirectories(playerFile(player).getParent());
            class_2507.method_30614(data, playerFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadPlayer(class_3222 player) {
        try {
            class_2487 data = class_2507.method_30613(playerFile(player), class_2505.method_53898());
            for (String list : List.of("Inventory", "equipment")) for (class_2520 tag : data.method_68569(list)) {
                player.method_31548().method_5447(((class_2481) ((class_2487) tag).method_10580("Slot")).value(), class_1799.fromNbt((class_2487) tag));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A player died: the inventory drops unless keepInventory is on; the player waits to respawn. */
    public void onPlayerDeath(class_3222 player, class_1282 source) {
        if (!gameRules.method_76185(class_1928.field_19389)) {
            for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                class_1799 stack = player.method_31548().method_5441(slot);
                if (!stack.method_7960()) player.method_51469().method_8649(new class_1542(player.method_51469(),
                        player.method_23317(), player.method_23318(), player.method_23321(), stack));
            }
        }
        // The log line ignores the damage source, where the game prints a death message built from
        // it.
        log(player.method_5477().getString() + " died");
    }

    /** Respawns a dead player as a new player entity, as the server does, with COPY_FROM between them. */
    public class_3222 respawn(class_3222 dead) {
        class_3222 fresh = new class_3222(this, method_30002(), dead.method_5477().getString());
        fresh.setUuid(dead.method_5667());
        fresh.setPermissionLevel(dead.permissionLevel());
        if (gameRules.method_76185(class_1928.field_19389)) {
            for (int slot = 0; slot < dead.method_31548().method_5439(); slot++) fresh.method_31548().method_5447(slot, dead.method_31548().method_5438(slot));
        }
        // Only COPY_FROM fires, while the game also fires AFTER_RESPAWN once the new player is in
        // the world.
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(dead, fresh, false);
        playerManager.method_14571().remove(dead);
        dead.method_31472();
        class_2338 spawn = method_74945().method_74897();
        fresh.method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        playerManager.method_14571().add(fresh);
        method_30002().method_8649(fresh);
        return fresh;
    }

    /** A player uses the item in a hand: Fabric's UseItemCallback, then the item's use when it passes. */
    public class_1269 useItem(class_3222 player, class_1268 hand) {
        class_1269 result = UseItemCallback.EVENT.invoker().interact(player, player.method_51469(), hand);
        if (result != class_1269.field_5811) return result;
        class_1799 stack = player.method_5998(hand);
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7836(player.method_51469(), player, hand);
    }

    /** A player uses (right-clicks) a block: Fabric's UseBlockCallback. */
    public class_1269 useBlock(class_3222 player, class_2338 pos, class_1268 hand) {
        // Only the callback runs, while the game, when it passes, goes on to the block's own use
        // and the held item's use on the block.
        return UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), hand, new class_3965(pos.method_46558(), pos));
    }

    /** A player attacks an entity: Fabric's AttackEntityCallback, then the hit with the held weapon and its postHit. */
    public class_1269 attack(class_3222 player, class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, target, new class_3966(target));
        if (result != class_1269.field_5811) return result;
        class_1799 weapon = player.method_6047();
        // Damage is the attack attribute plus the item's bonus, without the game's attack cooldown
        // scaling, critical hits or enchantment bonuses.
        float damage = (float) player.getAttributeValue(class_5134.field_23721) + weapon.method_7909().attackDamage();
        if (target.method_64397(player.method_51469(), player.method_48923().method_48802(player), damage) && target instanceof class_1309 living) {
            weapon.method_7909().method_7873(weapon, living, player);
        }
        return class_1269.field_5812;
    }

    /** Reads data/<mod>/recipe/*.json through the registered recipe serializers. */
    private void loadRecipes() {
        for (JsonObject mod : FabricLoaderImpl.INSTANCE.mods()) {
            String namespace = mod.get("id").getAsString();
            FabricLoaderImpl.readResources("data/" + namespace + "/recipe").forEach((path, text) -> {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                class_1865<?> serializer = class_7923.field_41189.method_63535(class_2960.method_60654(json.get("type").getAsString()));
                // An unknown type stops all loading here, while the game logs the bad recipe and
                // loads the rest.
                if (serializer == null) throw new IllegalStateException("Unknown recipe type in " + path);
                // The id keeps only the file name, so recipe/tools/hammer.json becomes
                // <mod>:hammer, while the game keeps subfolders, giving tools/hammer.
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
                recipes.put(class_2960.method_60655(namespace, name), serializer.method_53736().codec().parse(JsonOps.INSTANCE, json).getOrThrow());
            });
        }
    }

    public Map<class_2960, class_1860<?>> recipes() {
        return recipes;
    }

    /**
     * Crafts as a crafting grid does: the first recipe whose match holds gives its result, the grid
     * takes the recipe's remainders, and the result's craft callback runs for the player. An empty
     * stack when nothing matches.
     */
    public class_1799 craft(class_3222 player, List<class_1799> grid, int width, int height) {
        class_9694 input = class_9694.create(width, height, grid);
        for (class_1860<?> recipe : recipes.values()) {
            if (!(recipe instanceof class_1852 crafting) || !crafting.method_8115(input, player.method_51469())) continue;
            class_1799 result = crafting.method_8116(input, class_7225.class_7874.EMPTY);
            List<class_1799> remainders = crafting.method_17704(input);
            // Each slot is replaced by its remainder, so a slot of 3 sticks ends empty, while the
            // game takes one item per slot and leaves the other 2.
            for (int slot = 0; slot < grid.size(); slot++) grid.set(slot, remainders.get(slot));
            result.method_7909().method_54465(result, player);
            return result;
        }
        return class_1799.field_8037;
    }

    /** A known player (online or seen before) by name or by UUID, or null. */
    public class_11560 findProfile(String nameOrId) {
        UUID id = profiles.get(nameOrId.toLowerCase());
        if (id != null) return new class_11560(id, nameOrId);
        try {
            return new class_11560(UUID.fromString(nameOrId), nameOrId);
        } catch (IllegalArgumentException notAnId) {
            return null;
        }
    }

    private Path profilesFile() {
        return worldDirectory.resolve("usercache.json");
    }

    private void loadProfiles() {
        try {
            if (!Files.isRegularFile(profilesFile())) return;
            // Reads a flat name-to-id object, unlike the game's usercache.json, which is an array
            // of entries each with a name, a uuid and an expiry.
            JsonObject json = JsonParser.parseString(Files.readString(profilesFile())).getAsJsonObject();
            json.entrySet().forEach(e -> profiles.put(e.getKey(), UUID.fromString(e.getValue().getAsString())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void saveProfiles() {
        JsonObject json = new JsonObject();
        profiles.forEach((name, id) -> json.addProperty(name, id.toString()));
        try {
            Files.writeString(profilesFile(), new Gson().toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public record SpawnPoint(class_2338 method_74897) {
    }
}
