/*
 * Keeps group audio files as "<id>.<abbreviation>" in a cache subfolder, with no no-media marker,
 * through one lazily built shared instance.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleGroupAudioFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleGroupAudioFileManager() }
        val instance: WhaleGroupAudioFileManager by instanceLazy
    }

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_WHALE_GROUP
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    /**
     * Each type with its own abbreviation gets a separate file for the same id; two types that
     * share an abbreviation would share one file.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}.${type.abbreviation}"
    }
}
