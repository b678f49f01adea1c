// Stand-in for the global property service Fabric Loader gives the Mixin library (its blackboard):
// Mixin's global properties (which subsystem version is initialised, the platform manager, the
// agents, the configs) kept in one map for the whole process. Registered in
// stubs-resources/META-INF/services/org.spongepowered.asm.service.IGlobalPropertyService.
package net.fabricmc.loader.impl.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class StandInGlobalPropertyService implements IGlobalPropertyService {
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();
    private static final Map<Key, Object> VALUES = new ConcurrentHashMap<>();

    private record Key(String name) implements IPropertyKey {
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return KEYS.computeIfAbsent(name, Key::new);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get((Key) key);
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        if (value == null) VALUES.remove((Key) key);
        else VALUES.put((Key) key, value);
    }

    @Override
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        T value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get((Key) key);
        return value != null ? value.toString() : defaultValue;
    }
}
