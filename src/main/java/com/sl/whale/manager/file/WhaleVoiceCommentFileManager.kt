/*
 * Provides one lazily built manager for voice comment files, stored in a cache-root subfolder
 * named by the voice comment directory type, with each file named by id and the type's extension.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 语音评论文件管理器
 */
class WhaleVoiceCommentFileManager private constructor() :
    BaseWhaleFileManager() {
    companion object {

        val instance: WhaleVoiceCommentFileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleVoiceCommentFileManager()
        }
    }

    override fun registerDirectory(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_VOICE_COMMENT
    }

    override fun getDirectoryFile(): File {
        // The root is looked up on each call rather than stored, so the folder follows whatever
        // root the shared manager reports at that moment.
        val fileLocalCacheRoot = WhaleFileManager.getCacheDictionaryLazy()
        return File(fileLocalCacheRoot, registerDirectory().abbreviation)
    }

    override fun getFileName(fileId: String, type: WhaleFileType): String {
        return fileId + "." + type.abbreviation
    }

    override fun needsNoMedia(): Boolean {
        return true
    }

}
