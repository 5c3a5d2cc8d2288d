// Stand-in for ServiceProxy (com.alibaba.android.common, Alibaba-internal, not served): named proxies.
package com.alibaba.android.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceProxyFactory {
    private static final Map<String, ServiceProxy> PROXIES = new ConcurrentHashMap<>();

    private ServiceProxyFactory() {
    }

    public static void registerProxy(String name, ServiceProxy proxy) {
        if (name != null && proxy != null) {
            PROXIES.put(name, proxy);
        }
    }

    public static ServiceProxy getProxy(String name) {
        return name == null ? null : PROXIES.get(name);
    }
}
