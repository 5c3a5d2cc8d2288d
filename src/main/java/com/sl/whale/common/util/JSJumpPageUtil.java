package com.sl.whale.common.util;

import android.text.TextUtils;

/** Builds the URLs that web pages jump to. */
public final class JSJumpPageUtil {

    private JSJumpPageUtil() {
    }

    /**
     * Adds a query ("a=1&amp;b=2") to a URL: after "?" when it has none, else after "&amp;";
     * a leading "?" or "&amp;" of the query is dropped. An empty query leaves the URL as it is.
     */
    public static String appendQuery(String url, String query) {
        String base = url == null ? "" : url;
        if (TextUtils.isEmpty(query)) {
            return base;
        }
        String q = query;
        while (q.startsWith("?") || q.startsWith("&")) {
            q = q.substring(1);
        }
        if (q.isEmpty()) {
            return base;
        }
        if (base.endsWith("?") || base.endsWith("&")) {
            return base + q;
        }
        return base + (base.contains("?") ? "&" : "?") + q;
    }
}
