/*
 * Shares lazily created Gson instances for converting to and from JSON. fromJson2 and toJson2 let
 * Gson's exceptions propagate. The OrNull and IgnoreException variants catch failures and return
 * null or an empty string instead.
 */
package com.sl.whale.common.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import java.util.ArrayList

object GsonHelper {
    val instance: Gson by lazy { Gson() }

    private val disableHtmlEscapingInstance: Gson by lazy {
        GsonBuilder().disableHtmlEscaping().create()
    }

    fun <T> fromJson2(gson: String, t: Class<T>): T {
        return instance.fromJson(gson, t)
    }

    fun <T> fromJsonOrNull(gson: String, t: Class<T>): T? {
        return runCatching {
            instance.fromJson(gson, t)
        }.getOrNull()
    }

    fun <T> fromJsonList(gson: String, typeOfT: Type): ArrayList<T> {
        // An empty string yields a new empty list without calling Gson.
        return if (gson.isEmpty()) ArrayList() else instance.fromJson(gson, typeOfT)
    }

    fun <T> fromJsonOrNull(gson: String, typeOfT: Type): T? {
        return runCatching {
            // The cast is unchecked under erasure, so a type mismatch is not caught here; it
            // surfaces where the caller uses the value.
            instance.fromJson(gson, typeOfT) as T
        }.getOrNull()
    }

    fun <T> toJson2(t: T): String {
        return instance.toJson(t)
    }

    fun <T> toJsonNoHtmlEscape(t: T): String {
        return disableHtmlEscapingInstance.toJson(t)
    }

    /** JSON of [t], or an empty string where Gson fails on it. */
    fun <T> toJsonIgnoreException(t: T): String {
        return runCatching { instance.toJson(t) }.getOrDefault("")
    }


}
