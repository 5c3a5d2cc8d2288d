/*
 * Manages song cache files through one lazily created instance, in the song type's folder under
 * WhaleFileManager.cacheDictionaryLazy. Names use an underscore join, so id "42" with abbreviation
 * "x" gives "42_x". need_no_media is switched on.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 晋级头乐器定义mp3文件管理
 */
class WhaleSongFileManager private constructor() : BaseTypedFileManager() {


    companion object {

        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleSongFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_SONG
    override fun fileName(id: String, type: WhaleFileType): String = "${id}_${type.abbreviation}"
    override val need_no_media = true

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)
}
