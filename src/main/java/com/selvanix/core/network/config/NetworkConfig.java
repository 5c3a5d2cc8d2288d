/*
 * Optional HTTP proxy for a request. The no-argument form has no host and port -1, so it means no
 * proxy.
 */
package com.selvanix.core.network.config;

/**
 * Proxy settings of a request: none by default.
 */
public class NetworkConfig {
    private String proxyHost;
    private int proxyPort = -1;

    public NetworkConfig() {
    }

    public NetworkConfig(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public String getProxyHost() { return proxyHost; }
    public int getProxyPort() { return proxyPort; }

    public boolean hasProxy() {
        // A proxy counts only with a non-empty host and a positive port, so a port of 0 or -1
        // disables it.
        return proxyHost != null && proxyHost.length() > 0 && proxyPort > 0;
    }
}
