package com.selvanix.core.network.reachepolicy;

/**
 * Whether a request may use the network now.
 */
public interface ReachablePolicy {
    boolean isReachable();
}
