/*
 * Stores config text in a subfolder of the cache directory, naming each file by MD5Util.get16MD5
 * of the id. A single shared instance offers save, read and delete methods that forward straight
 * to the base class.
 */
package com.sl.whale.manager.file

import com.sl.whale.common.util.MD5Util
import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleConfigFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleConfigFileManager() }
        val instance: WhaleConfigFileManager by instanceLazy

        /** The manager, with its folder in place. */
        fun registerDirectory(): WhaleConfigFileManager = instance
    }

    fun saveContent(id: String, type: WhaleFileType, content: String) = saveFile(id, type, content)

    fun readContent(id: String, type: WhaleFileType): String = readFile(id, type)

    fun deleteContent(id: String, type: WhaleFileType) = deleteFile(id, type)

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_CONFIG
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    /**
     * The type is ignored and the id is hashed, so the file name does not show the id, and every
     * type saved under the same id shares one file.
     */
    override fun getFileName(
        id: String,
        type: WhaleFileType
    ): String = MD5Util.get16MD5(id)
}
