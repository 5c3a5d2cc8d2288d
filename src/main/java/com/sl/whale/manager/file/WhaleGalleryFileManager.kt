/*
 * Keeps gallery files as "<id>.<abbreviation>" in its own subfolder through one lazily built
 * instance, with no no-media marker and no capacity limit.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleGalleryFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleGalleryFileManager() }
        val instance: WhaleGalleryFileManager by instanceLazy
    }

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_GALLERY
    }

    /**
     * Unlike the other managers here, the root comes from getFilesLazyResourceDictionaryLazy, so
     * this folder does not sit beside the cache-based folders.
     */
    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getFilesLazyResourceDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    override fun getFileName(
        id: String,
        type: WhaleFileType
    ): String {
        return "${id}.${type.abbreviation}"
    }
}
