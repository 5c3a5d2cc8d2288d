/*
 * Manages rhythm cache files through one lazily created instance, in the rhythm type's folder
 * under WhaleFileManager.cacheDictionaryLazy. Names use an underscore join, so id "42" with
 * abbreviation "x" becomes "42_x".
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 节奏大师文件管理
 */
class WhaleRhythmFileManager private constructor() : BaseTypedFileManager() {


    companion object {
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleRhythmFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_RHYTHM_FILE

    override fun fileName(id: String, type: WhaleFileType): String = "${id}_${type.abbreviation}"

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)
}
