// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): turns a parameter map into the
// request's data string (a JSON object).
package mtopsdk.mtop.util;

import java.util.Map;

import org.json.JSONObject;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static String convertMapToDataStr(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    try {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (Exception ignored) {
                        // keys are never null here
                    }
                }
            }
        }
        return json.toString();
    }
}
