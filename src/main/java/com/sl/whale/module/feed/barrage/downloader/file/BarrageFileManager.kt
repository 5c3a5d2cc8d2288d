package com.sl.whale.module.feed.barrage.downloader.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**
 * The folder that holds the barrage voice cache (the cache cleaner empties it).
 */
object BarrageFileManager {

    @JvmStatic
    fun getDirectoryFile(): File {
        return File(WhaleFileManager.getCacheDictionaryLazy(), "barrage")
    }
}
