/*
 * Manages material cache files through one lazily created instance, in the material type's folder
 * under WhaleFileManager.cacheDictionaryLazy. Files are named by id, a dot and the abbreviation,
 * for example "42.x". need_no_media is switched on here.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 节奏素材文件管理（共用的文件在[WhaleFileManager]里面）
 */
class WhaleMaterialFileManager private constructor() : BaseTypedFileManager() {

    /**
     * Overrides the base capacity with 0; BaseTypedFileManager decides what that value means.
     */
    override val capacity: Int = 0


    companion object {

        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED){ WhaleMaterialFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_MATERIAL
    override fun fileName(id: String, type: WhaleFileType): String = "$id.${type.abbreviation}"
    override val need_no_media = true

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)

}
