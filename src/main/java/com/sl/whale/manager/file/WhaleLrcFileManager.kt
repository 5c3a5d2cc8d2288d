/*
 * Manages lyric cache files through one lazily created instance, whose folder is the lyric type's
 * abbreviation under WhaleFileManager.cacheDictionaryLazy. Files are named by id, an underscore
 * and the type abbreviation, so id "42" with abbreviation "x" becomes "42_x".
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 歌词文件管理（还有[WhaleFileManager]的管理）
 */
class WhaleLrcFileManager private constructor() : BaseTypedFileManager() {


    companion object {
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleLrcFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_LYRIC

    override fun fileName(id: String, type: WhaleFileType): String = "${id}_${type.abbreviation}"

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)
}
