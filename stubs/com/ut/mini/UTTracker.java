// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): keeps page properties in memory.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<String, String> globalProperties = new HashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
    private final Map<String, String> nextPageProperties = new HashMap<>();

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public void send(Map<String, String> hit) {
    }

    public void pageAppear(Object page, String pageName) {
    }

    public void pageDisAppear(Object page) {
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> map = pageProperties.get(page);
        if (map == null) {
            map = new HashMap<>();
            pageProperties.put(page, map);
        }
        map.putAll(properties);
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> map = page == null ? null : pageProperties.get(page);
        return map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }
}
