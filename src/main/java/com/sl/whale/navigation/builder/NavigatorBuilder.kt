package com.sl.whale.navigation.builder

import android.net.Uri

/**
 * Builds an app link: a base URL (e.g. "expectopatronum://share_dialog") and query parameters,
 * added in order and URL-encoded. A null value is left out.
 * create().url("expectopatronum://a").param("x", 1).param("t", "b c").build().toUrl()
 * gives "expectopatronum://a?x=1&t=b%20c".
 */
class NavigatorBuilder private constructor() {

    private var baseUrl: String = ""
    private val params = LinkedHashMap<String, String>()

    fun url(url: String): NavigatorBuilder {
        baseUrl = url
        return this
    }

    fun param(key: String, value: Any?): NavigatorBuilder {
        if (value != null) params[key] = value.toString()
        return this
    }

    fun build(): NavigatorBuilder = this

    fun toUrl(): String {
        if (params.isEmpty()) return baseUrl
        val query = params.entries.joinToString("&") { (k, v) -> Uri.encode(k) + "=" + Uri.encode(v) }
        val separator = when {
            baseUrl.endsWith("?") || baseUrl.endsWith("&") -> ""
            baseUrl.contains("?") -> "&"
            else -> "?"
        }
        return baseUrl + separator + query
    }

    override fun toString(): String = toUrl()

    companion object {
        @JvmStatic
        fun create(): NavigatorBuilder = NavigatorBuilder()
    }
}
