/*
 * Four request cache strategies, from always using the network to loading the cache first.
 */
package com.sl.whale.data.api;

/**
 * 请求缓存策略
 *
 */
public enum RequestCacheStrategy {
    Request_FORCE_NETWORK,
    Request_ONLY_LOAD_CACHE_THEN_REQUEST_NETWORK,
    Request_FIRST_LOAD_CACHE_THEN_REFRESH_NETWORK,
    Request_FIRST_LOAD_CACHE_WHEN_NETWORK_UN_AVALIBLE
}
