/*
 * Provides a singleton preference store that maps a production id, used as the key, to the
 * production's local path string.
 */
package com.sl.whale.playpage.storage

import com.selvanix.music.storage.BaseSharedPreference

/**
 * instance is created lazily through the holder object, so one shared object serves every caller.
 */
class WhaleProductionLocalPathSharedPreference:BaseSharedPreference() {
    private object singleHolder {
        val instance = WhaleProductionLocalPathSharedPreference()
    }

    companion object {
        val instance: WhaleProductionLocalPathSharedPreference by lazy { singleHolder.instance }
    }

    private val PREFERENCE_NAME = "WhaleProductionLocalPathSharedPreference"

    override fun getPreferenceName(): String {
        return PREFERENCE_NAME
    }


    /**
     * 存入作品的本地路径
     */
    fun saveProductionLocalPath(id:String, path:String) {
        putString(id,path)
    }

    fun getProductionById(id:String):String {
        // Returns an empty string when no path has been saved for the id.
        val path = getString(id,"")
        return path
    }

    /**
     * Deletes only this id's entry.
     */
    fun removeProductionById(id:String) {
        remove(id)
    }
}
