/*
 * Manages resource MP3 cache files through one lazily created instance, in the resource type's
 * folder under WhaleFileManager.cacheDictionaryLazy. Names use a dot join, so id "42" with
 * abbreviation "x" gives "42.x". need_no_media is switched on.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * MP3素材文件管理
 */
class WhaleResourceFileManager private constructor() : BaseTypedFileManager() {


    companion object {

        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleResourceFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_RESOURCE
    override fun fileName(id: String, type: WhaleFileType): String = "$id.${type.abbreviation}"
    override val need_no_media = true

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)

}
