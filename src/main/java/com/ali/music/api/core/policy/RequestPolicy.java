package com.ali.music.api.core.policy;

/**
 * How an API call uses the client's response cache.
 */
public enum RequestPolicy {
    /** Network only; the cache is neither read nor written. */
    RequestOnlyNetworkIgnoreUpdateCache(false, false),
    /** Network only; a successful answer is stored in the cache. */
    RequestOnlyNetworkUpdateCache(false, true),
    /** A cached answer first (when there is one), then the network, which updates the cache. */
    RequestUseCacheThenNetwork(true, true);

    private final boolean readsCache;
    private final boolean updatesCache;

    RequestPolicy(boolean readsCache, boolean updatesCache) {
        this.readsCache = readsCache;
        this.updatesCache = updatesCache;
    }

    public boolean readsCache() {
        return readsCache;
    }

    public boolean updatesCache() {
        return updatesCache;
    }
}
