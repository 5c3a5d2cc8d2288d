/*
 * Wraps a ProxySelector so that connections to one host and port go direct, while all other URIs
 * and all failure reports go to the wrapped selector. installAsDefault puts it in front of
 * whichever selector is the JVM default at call time.
 */
package com.danikula.videocache;

import static com.danikula.videocache.Preconditions.checkNotNull;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * {@link ProxySelector} that uses no proxy for the given host and port and delegates everything else.
 */
class LocalProxySelector extends ProxySelector {

    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector delegate;
    private final String proxyHost;
    private final int proxyPort;

    LocalProxySelector(ProxySelector delegate, String proxyHost, int proxyPort) {
        this.delegate = checkNotNull(delegate);
        this.proxyHost = checkNotNull(proxyHost);
        this.proxyPort = proxyPort;
    }

    static void installAsDefault(String proxyHost, int proxyPort) {
        ProxySelector proxySelectorBackup = ProxySelector.getDefault();
        ProxySelector.setDefault(new LocalProxySelector(proxySelectorBackup, proxyHost, proxyPort));
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Both host and port must match. URI.getPort returns -1 when the URI has no explicit port,
        // so such a URI matches only if proxyPort is -1.
        return (proxyHost.equals(uri.getHost()) && proxyPort == uri.getPort()) ? NO_PROXY_LIST : delegate.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        delegate.connectFailed(uri, socketAddress, e);
    }

}
