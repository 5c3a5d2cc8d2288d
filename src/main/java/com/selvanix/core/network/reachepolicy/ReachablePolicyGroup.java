package com.selvanix.core.network.reachepolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The named network policies: "ALLNetworkable" (any network may be used) is always there; others can
 * be registered. An unknown name gives the "ALLNetworkable" policy.
 */
public final class ReachablePolicyGroup {
    public static final String ALL_NETWORKABLE = "ALLNetworkable";

    private static final ReachablePolicyGroup INSTANCE = new ReachablePolicyGroup();

    private final Map<String, ReachablePolicy> policies = new ConcurrentHashMap<>();

    private ReachablePolicyGroup() {
        policies.put(ALL_NETWORKABLE, new ReachablePolicy() {
            @Override
            public boolean isReachable() {
                return true;
            }
        });
    }

    public static ReachablePolicyGroup getInstance() {
        return INSTANCE;
    }

    public void registerPolicy(String name, ReachablePolicy policy) {
        if (name != null && policy != null) {
            policies.put(name, policy);
        }
    }

    public ReachablePolicy getPolicy(String name) {
        ReachablePolicy policy = name == null ? null : policies.get(name);
        return policy != null ? policy : policies.get(ALL_NETWORKABLE);
    }
}
