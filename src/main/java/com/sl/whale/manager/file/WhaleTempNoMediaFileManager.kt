/*
 * Provides one lazily built manager for no-media temporary files; it matches the temp manager
 * except for its own directory type, so its files land in a separate cache-root subfolder.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 临时文件(无媒体)管理器
 */
class WhaleTempNoMediaFileManager private constructor() :
    BaseWhaleFileManager() {
    companion object {

        val instance: WhaleTempNoMediaFileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleTempNoMediaFileManager()
        }
    }


    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_TEMP_NO_MEDIA_TEMP
    }

    override fun getDirectoryFile(): File {
        val fileLocalCacheRoot = WhaleFileManager.getCacheDictionaryLazy()
        return File(fileLocalCacheRoot, registerDirectory().abbreviation)
    }

    /**
     * For id "a1" and a type abbreviation "jpg" the name is "a1.jpg"; an empty id gives a name
     * starting with the dot.
     */
    override fun getFileName(fileId: String, type: WhaleFileType): String {
        return fileId + "." + type.abbreviation
    }

    override fun needsNoMedia(): Boolean {
        return true
    }


}
