/*
 * Maps work ids to local file paths in one private preferences file. The singleton is created on
 * the first getInstance call. The file is looked up from the app Context on each access rather
 * than held.
 */
package com.sl.whale.data.sharepreference

import android.content.Context
import android.content.SharedPreferences
import com.selvanix.music.util.ContextUtil

/**
 * Where each work (by id) was saved on this device.
 */
class WhaleProductionLocalPathSharedPreference private constructor() {
    companion object {
        private const val PREFERENCE_NAME = "WhaleProductionLocalPathSharedPreference"
        private val INSTANCE by lazy { WhaleProductionLocalPathSharedPreference() }

        @JvmStatic
        fun getInstance(): WhaleProductionLocalPathSharedPreference = INSTANCE
    }

    private val prefs: SharedPreferences
        get() = ContextUtil.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun saveProductionLocalPath(id: String, path: String) {
        prefs.edit().putString(id, path).apply()
    }

    /**
     * An unknown id gives an empty string rather than null.
     */
    fun getProductionById(id: String): String = prefs.getString(id, "") ?: ""

    fun removeProductionById(id: String) {
        prefs.edit().remove(id).apply()
    }
}
