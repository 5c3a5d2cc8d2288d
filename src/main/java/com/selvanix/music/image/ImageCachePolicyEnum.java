package com.selvanix.music.image;

/**
 * Whether a request may be answered from the caches (PreferUseCache) or evicts the picture first
 * and loads it anew (PreferIgnoreCache).
 */
public enum ImageCachePolicyEnum {
    PreferUseCache,
    PreferIgnoreCache
}
