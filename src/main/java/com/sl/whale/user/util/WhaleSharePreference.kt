/*
 * Typed get and put helpers over the "whale" SharedPreferences file, exposed through one lazily
 * created singleton.
 */
package com.sl.whale.user.util

import com.selvanix.music.storage.BasePreference

class WhaleSharePreference private constructor() : BasePreference() {

    override fun getPreferenceName(): String = PREFERENCE_NAME

    fun putStringForWhale(key: String, value: String) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // later get in this process sees the value immediately.
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * defValue is returned when the key is absent; reading a key stored with a different type
     * throws ClassCastException from SharedPreferences.
     */
    fun getStringForWhale(key: String, defValue: String): String = sharedPreferences.getString(key, defValue)

    fun putIntForWhale(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun getIntForWhale(key: String, defValue: Int): Int = sharedPreferences.getInt(key, defValue)

    fun putLongForWhale(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    fun getLongForWhale(key: String, defValue: Long): Long = sharedPreferences.getLong(key, defValue)

    fun putBooleanForWhale(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getBooleanForWhale(key: String, defValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defValue)


    private object WhaleSharePreferenceHolder {
        val INSTANCE = WhaleSharePreference()
    }

    companion object {
        const val PREFERENCE_NAME = "whale"

        val instance by lazy { WhaleSharePreferenceHolder.INSTANCE }

    }
}
