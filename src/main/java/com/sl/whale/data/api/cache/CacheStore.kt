/*
 * Hands out one Cache per path name, created on first request and reused afterwards, each backed
 * by its own private SharedPreferences file. forKey is another name for getCache. Writes use
 * apply, so they are queued rather than written before the call returns.
 */
package com.sl.whale.data.api.cache

import android.content.Context
import android.content.SharedPreferences
import com.selvanix.music.util.ContextUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Named key-value stores of cached strings (see [CachePath] for the names), kept in the app's
 * preferences so they survive restarts.
 */
object CacheStore {
    private val stores = ConcurrentHashMap<String, Cache>()

    @JvmStatic
    fun getCache(path: String): Cache = stores.getOrPut(path) { Cache(path) }

    @JvmStatic
    fun forKey(path: String): Cache = getCache(path)

    class Cache internal constructor(val path: String) {
        private val prefs: SharedPreferences by lazy {
            // Slashes in the path become underscores, so "api/user" maps to the file
            // "cache_store_api_user". The file is opened lazily, so no Context is needed until
            // first access.
            ContextUtil.getContext().getSharedPreferences("cache_store_" + path.replace('/', '_'), Context.MODE_PRIVATE)
        }

        fun get(key: String?): String? = if (key == null) null else prefs.getString(key, null)

        fun put(key: String?, value: String?) {
            if (key == null) {
                return
            }
            // A null value removes the key instead of storing it.
            if (value == null) {
                prefs.edit().remove(key).apply()
            } else {
                prefs.edit().putString(key, value).apply()
            }
        }

        fun remove(key: String?) {
            if (key != null) {
                prefs.edit().remove(key).apply()
            }
        }

        fun clear() {
            prefs.edit().clear().apply()
        }
    }
}
