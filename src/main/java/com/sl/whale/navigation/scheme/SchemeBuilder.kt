/*
 * Each call forwards to a single NavigatorBuilder kept for this builder's life, so parameters keep
 * their order and are URL-encoded, and a null putString value is dropped. build returns the same
 * instance.
 */
package com.sl.whale.navigation.scheme

import com.sl.whale.navigation.builder.NavigatorBuilder

/**
 * Builds an app link from a scheme URL and typed parameters, e.g.
 * create().scheme("expectopatronum://share_dialog").putInt("share_dialog_gravity", 17).build().toUrl().
 */
class SchemeBuilder private constructor() {

    private val builder = NavigatorBuilder.create()

    fun scheme(url: String): SchemeBuilder {
        builder.url(url)
        return this
    }

    fun putString(key: String, value: String?): SchemeBuilder {
        builder.param(key, value)
        return this
    }

    /**
     * The Int is written as its decimal text, so putInt("share_dialog_gravity", 17) adds
     * share_dialog_gravity=17.
     */
    fun putInt(key: String, value: Int): SchemeBuilder {
        builder.param(key, value)
        return this
    }

    fun build(): SchemeBuilder = this

    fun toUrl(): String = builder.toUrl()

    companion object {
        @JvmStatic
        fun create(): SchemeBuilder = SchemeBuilder()
    }
}
