/*
 * Keeps background movie files as "<id>.mp4" in their own subfolder of the cache directory, with a
 * no-media marker, through one lazily built shared instance.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleBkgMovieFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        /**
         * SYNCHRONIZED builds the manager only once, even under concurrent first access; building
         * it runs the base init, which sets up the folder.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleBkgMovieFileManager() }
        val instance: WhaleBkgMovieFileManager by instanceLazy
    }

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_BKG_MOVIE
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    /**
     * The type is ignored, so each id maps to one file whatever type is passed.
     */
    override fun getFileName(
        id: String,
        type: WhaleFileType
    ): String = "$id.mp4"

    override fun needsNoMedia(): Boolean {
        return true
    }
}
