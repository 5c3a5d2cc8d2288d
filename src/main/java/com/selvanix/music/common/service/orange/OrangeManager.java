package com.selvanix.music.common.service.orange;

import com.selvanix.music.util.logtrack.LogTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remote config: listeners register per group; values delivered for a group (by the config client,
 * or {@link #updateConfig}) reach its listeners. The last values of each group are kept, and a
 * listener that registers later gets them at once.
 */
public class OrangeManager {

    private static final List<ConfigEntity> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, String>> VALUES = new ConcurrentHashMap<>();
    private static volatile InitConfig sConfig;

    public static void registerListener(ConfigEntity entity) {
        if (entity == null || LISTENERS.contains(entity)) {
            return;
        }
        LISTENERS.add(entity);
        Map<String, String> values = VALUES.get(entity.getGroupName());
        if (values != null) {
            entity.onConfigUpdate(entity.getGroupName(), false, new HashMap<>(values));
        }
    }

    public static void unregisterListener(ConfigEntity entity) {
        LISTENERS.remove(entity);
    }

    public static void init(InitConfig config) {
        sConfig = config;
        if (config != null && config.switchLogcat) {
            LogTrack.info("OrangeManager", "init env=" + config.env + " version=" + config.appVersion);
        }
    }

    public static InitConfig getConfig() {
        return sConfig;
    }

    /** New values for a group. */
    public static void updateConfig(String group, Map<String, String> values, boolean force) {
        if (group == null || values == null) {
            return;
        }
        VALUES.put(group, new HashMap<>(values));
        for (ConfigEntity entity : LISTENERS) {
            if (group.equals(entity.getGroupName())) {
                entity.onConfigUpdate(group, force, new HashMap<>(values));
            }
        }
    }

    public static String getConfig(String group, String key, String defValue) {
        Map<String, String> values = VALUES.get(group);
        String v = values == null ? null : values.get(key);
        return v == null ? defValue : v;
    }
}
