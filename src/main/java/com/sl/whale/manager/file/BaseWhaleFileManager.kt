/*
 * Gives every folder-backed manager one shared flow. A subclass supplies its folder and a file
 * name for each (id, type) pair. The base class turns these into full paths and passes read,
 * write, delete, trim and clear calls to WhaleFileManager.instance. Construction creates the
 * folder, applies a capacity of zero or more, and places the no-media marker when a subclass asks
 * for it.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

abstract class BaseWhaleFileManager {

    /**
     * Runs inside the base constructor, before any subclass field is set, so overrides of
     * getDirectoryFile, getCapacity and needsNoMedia must not read subclass state. The folder is
     * created first so that trimming and the marker have a folder to act on.
     */
    init {
        createDirectoryIfNeeded()
        applyLimit()
        ensureNoMedia()
    }

    open fun needsNoMedia(): Boolean = false
    /**
     * -1 means no limit, and applyLimit skips it; 0 empties the folder, and a positive value trims
     * it.
     */
    open fun getCapacity(): Int = -1

    /** The directory type of this manager, where a subclass names one. */
    open fun registerDirectory(): WhaleDirectoryType? = null

    private fun createDirectoryIfNeeded() {
        WhaleFileManager.instance.ensureDirectory(getDirectoryFile())
    }

    private fun applyLimit() {
        if (getCapacity() >= 0) {
            setCapacity(getCapacity())
        }
    }

    private fun ensureNoMedia() {
        if (needsNoMedia()) {
            createNoMediaFile()
        }
    }

    abstract fun getDirectoryFile(): File
    abstract fun getFileName(id: String, type: WhaleFileType): String

    /**
     * Joins with '/', so a name of "vocal_42.pcm" gives "<folder>/vocal_42.pcm". An empty name
     * gives the folder path with a trailing slash.
     */
    fun getFilePath(id: String, type: WhaleFileType): String {
        val fileName = getFileName(id, type)
        return "${getDirectoryPath()}/$fileName"
    }

    fun getDirectoryPath(): String {
        return getDirectoryFile().absolutePath
    }

    fun saveFile(id: String, type: WhaleFileType, content: String) {
        val file = File(getFilePath(id, type))
        WhaleFileManager.instance.writeFileAsync(file, content)
    }

    fun readFile(id: String, type: WhaleFileType): String {
        val file = File(getFilePath(id, type))
        return WhaleFileManager.instance.readFile(file)
    }

    fun deleteFile(id: String, type: WhaleFileType) {
        val file = File(getFilePath(id, type))
        WhaleFileManager.instance.deleteFile(file)
    }

    /**
     * A value of zero or below empties the folder instead of trimming it. The no-media marker is
     * then checked again, because clearing may have removed it.
     */
    fun setCapacity(capacity: Int) {
        if (capacity > 0) {
            WhaleFileManager.instance.trimDirectory(getDirectoryFile(), capacity)
        } else {
            WhaleFileManager.instance.deleteDirectoryContents(getDirectoryFile())
        }
        ensureNoMedia()
    }

    private fun createNoMediaFile() {
        // The marker sits at the folder root, and its name is the abbreviation of FILE_NO_MEDIA.
        val noMediaPath = "${getDirectoryPath()}/${WhaleFileType.FILE_NO_MEDIA.abbreviation}"
        val noMediaFile = File(noMediaPath)
        WhaleFileManager.instance.createFile(noMediaFile)
    }
}
