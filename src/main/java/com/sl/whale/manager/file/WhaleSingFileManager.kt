/*
 * Manages sing files through one lazily created instance. Unlike the other managers, its folder
 * resolves under WhaleFileManager.instanceLazy, and each file is named by the bare id whatever the
 * type. need_no_media is switched on.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 为合奏文件管理
 */
@Deprecated("0.1版本")
class WhaleSingFileManager private constructor() : BaseTypedFileManager() {


    companion object {
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleSingFileManager() }

        val instance by lazyInstance
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_SING

    // 文件名直接使用id，不拼接类型
    override fun fileName(id: String, type: WhaleFileType): String = id
    override val directoryFile: File
        get() = File(WhaleFileManager.instanceLazy, directoryType.abbreviation)
    override val need_no_media = true

}
