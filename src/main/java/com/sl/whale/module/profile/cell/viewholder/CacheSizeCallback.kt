/*
 * Receives a cache size from WhaleFileManager and posts it to the main thread for display.
 */
package com.sl.whale.module.profile.cell.viewholder

import com.sl.whale.manager.WhaleFileManager
import com.selvanix.music.util.ProcessUtil

class CacheSizeCallback(internal val holder: SettingItemViewHolder) : WhaleFileManager.IFileSizeCallback {

    override fun getFileSize(fileSize: Double) {
        ProcessUtil.mainHandler.post(CacheSizeUpdateTask(this, fileSize))
    }
}
