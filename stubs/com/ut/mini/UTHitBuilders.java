// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): builds hit maps.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTPageHitBuilder {
        private final Map<String, String> map = new HashMap<>();

        public UTPageHitBuilder(String pageName) {
            map.put("PAGE", pageName);
        }

        public UTPageHitBuilder setReferPage(String referPage) {
            map.put("ARG1", referPage);
            return this;
        }

        public UTPageHitBuilder setProperty(String key, String value) {
            map.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }
}
