/*
 * Holds the settings for one web request (URL, header fields, reachability policy and proxy
 * configuration) and creates an HTTPConnectionProtocol for it on demand. Callers fill the request
 * through the setters first, then ask for a connection that is given this request and a listener.
 */
package com.selvanix.core.network.request;

import com.selvanix.core.network.config.NetworkConfig;
import com.selvanix.core.network.connect.ConnectionListener;
import com.selvanix.core.network.http.HTTPConnectionProtocol;
import com.selvanix.core.network.reachepolicy.ReachablePolicy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request for one URL, with its headers, proxy settings and network policy; its connection does
 * the work.
 */
public abstract class WebRequest {
    private String url;
    /**
     * Insertion order is kept, so headers come back in the order they were added; adding a name
     * again replaces its value.
     */
    private final Map<String, String> headFields = new LinkedHashMap<>();
    private ReachablePolicy reachablePolicy;
    /**
     * Never null, because the setter replaces null with a fresh default config.
     */
    private NetworkConfig proxyConfig = new NetworkConfig();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeadFields(String name, String value) {
        if (name != null && value != null) {
            headFields.put(name, value);
        }
    }

    /**
     * Returns the live map, so changes made through it affect this request.
     */
    public Map<String, String> getHeadFields() {
        return headFields;
    }

    public ReachablePolicy getReachablePolicy() {
        return reachablePolicy;
    }

    public void setReachablePolicy(ReachablePolicy reachablePolicy) {
        this.reachablePolicy = reachablePolicy;
    }

    public NetworkConfig getProxyConfig() {
        return proxyConfig;
    }

    public void setProxyConfig(NetworkConfig proxyConfig) {
        this.proxyConfig = proxyConfig == null ? new NetworkConfig() : proxyConfig;
    }

    /** The connection that runs this request and reports to the listener. */
    public HTTPConnectionProtocol getConnection(ConnectionListener listener) {
        // A new connection object is made on each call.
        return new HTTPConnectionProtocol(this, listener);
    }
}
