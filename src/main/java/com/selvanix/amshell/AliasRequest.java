package com.selvanix.amshell;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed alias URL: {@code scheme://host/path?k=v}. {@link #getPath()} is the URL without the
 * query and fragment; {@link #getParams()} is a new, mutable map of the decoded query parameters,
 * in URL order (the first value of a repeated key wins).
 */
public class AliasRequest {

    private final String url;
    private final String path;
    private final String scheme;
    private final String host;
    private boolean consumed;

    public AliasRequest(String url) {
        this.url = url == null ? "" : url.trim();
        String p = this.url;
        int hash = p.indexOf('#');
        if (hash >= 0) {
            p = p.substring(0, hash);
        }
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.endsWith("/") && !p.endsWith("://")) {
            p = p.substring(0, p.length() - 1);
        }
        this.path = p;
        int s = p.indexOf("://");
        this.scheme = s > 0 ? p.substring(0, s) : null;
        String rest = s > 0 ? p.substring(s + 3) : p;
        int slash = rest.indexOf('/');
        this.host = slash >= 0 ? rest.substring(0, slash) : rest;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = Uri.decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String v = eq >= 0 ? Uri.decode(pair.substring(eq + 1)) : "";
            if (!k.isEmpty() && !params.containsKey(k)) {
                params.put(k, v);
            }
        }
        return params;
    }

    /** Whether a command or executor ran for this request (or it was sent elsewhere, e.g. login). */
    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @Override
    public String toString() {
        return url;
    }
}
