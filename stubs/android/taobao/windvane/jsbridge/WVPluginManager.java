// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.jsbridge;

import java.util.HashMap;
import java.util.Map;

/** The registry of JS bridge plugins by name, as pages call them: WindVane.call(name, action, params). */
public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new HashMap<>();

    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> plugin) {
        PLUGINS.put(name, plugin);
    }

    public static synchronized Class<? extends WVApiPlugin> getPluginClass(String name) {
        return PLUGINS.get(name);
    }

    public static WVApiPlugin createPlugin(String name) {
        Class<? extends WVApiPlugin> c = getPluginClass(name);
        if (c == null) {
            return null;
        }
        try {
            return c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
