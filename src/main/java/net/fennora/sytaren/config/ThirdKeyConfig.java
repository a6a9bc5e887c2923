package net.fennora.sytaren.config;

import java.util.HashMap;
import java.util.Map;

/** Keys of outside services (maps, voice, ...) that an SDK host app passes in at init, by name. */
public class ThirdKeyConfig {
    private final Map<String, String> keys = new HashMap<>();

    public ThirdKeyConfig putKey(String name, String key) {
        keys.put(name, key);
        return this;
    }

    public String getKey(String name) {
        return keys.get(name);
    }
}
