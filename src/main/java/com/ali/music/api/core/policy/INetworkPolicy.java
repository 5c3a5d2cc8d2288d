package com.ali.music.api.core.policy;

/**
 * Tells the API client whether a request can reach the network now.
 */
public interface INetworkPolicy {
    boolean isNetworkReachable();
}
