// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): per-instance settings.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public final class MtopSetting {
    private static final Map<String, int[]> APP_KEY_INDEX = new HashMap<>();
    private static final Map<String, String> APP_VERSION = new HashMap<>();

    private MtopSetting() {
    }

    /**
     * The indexes are only stored here and never read, whereas the real SDK uses them to pick the
     * app key for signing.
     */
    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEX.put(instanceId, new int[]{onlineIndex, dailyIndex});
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        APP_VERSION.put(instanceId, appVersion);
    }

    public static String getAppVersion(String instanceId) {
        return APP_VERSION.get(instanceId);
    }
}
