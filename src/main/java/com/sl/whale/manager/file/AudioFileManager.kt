/*
 * Points the base file manager at an audio folder under WhaleFileManager.getInstanceLazy(), not
 * the cache directory, joining id and type with a dot.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**

 * 声音相关类文件管理器
 */
@Deprecated("0.1\u7248\u672c")
class AudioFileManager private constructor() : BaseWhaleFileManager() {
    companion object {
        val instance by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { AudioFileManager() }
        )
    }

    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_AUDIO
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getInstanceLazy(),
            registerDirectory().abbreviation
        )
    }

    /**
     * For id 7 and FILE_TYPE_MP3 this gives 7.mp3.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}.${type.abbreviation}"
    }

    /**
     * Answers true here, while the ASR managers leave needsNoMedia unoverridden.
     */
    override fun needsNoMedia(): Boolean {
        return true
    }
}
