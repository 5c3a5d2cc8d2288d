package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

/**
 * Base for file managers that describe their folder by a [WhaleDirectoryType] and a naming rule:
 * the folder is created on first use, trimmed to [capacity] files when that is set (0 empties it),
 * and marked ".nomedia" when [need_no_media].
 */
abstract class BaseTypedFileManager {
    abstract val directoryType: WhaleDirectoryType
    abstract val directoryFile: File
    abstract fun fileName(id: String, type: WhaleFileType): String

    /** How many files the folder keeps; -1 for no limit. */
    open val capacity: Int = -1

    open val need_no_media: Boolean = false

    fun getDirectoryPath(): String {
        val dir = directoryFile
        WhaleFileManager.instance.ensureDirectory(dir)
        return dir.absolutePath
    }

    fun getFileName(id: String, type: WhaleFileType): String = fileName(id, type)

    fun getFilePath(id: String, type: WhaleFileType): String = getDirectoryPath() + File.separator + fileName(id, type)

    fun deleteFile(id: String, type: WhaleFileType) {
        WhaleFileManager.instance.deleteFile(File(getFilePath(id, type)))
    }

    /** Applies [capacity] and the ".nomedia" marker to the folder. */
    fun applyLimit() {
        val dir = File(getDirectoryPath())
        if (capacity > 0) {
            WhaleFileManager.instance.trimDirectory(dir, capacity)
        } else if (capacity == 0) {
            WhaleFileManager.instance.deleteDirectoryContents(dir)
        }
        if (need_no_media) {
            WhaleFileManager.instance.createFile(File(dir, WhaleFileType.FILE_NO_MEDIA.abbreviation))
        }
    }
}
