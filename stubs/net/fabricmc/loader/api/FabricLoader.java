// Stand-in for Fabric Loader's FabricLoader: the mods found on the class path (their
// fabric.mod.json), the config folder, and the entrypoints they declare.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);

    Path getConfigDir();

    Path getGameDir();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
