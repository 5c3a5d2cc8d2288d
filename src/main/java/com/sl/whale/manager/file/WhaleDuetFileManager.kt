/*
 * Keeps duet material in a cache subfolder with a no-media marker, naming each file
 * "<id>_material.<abbreviation>", so one id can hold one file per type.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleDuetFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleDuetFileManager() }
        val instance: WhaleDuetFileManager by instanceLazy
    }

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_DUET
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    /**
     * The type's abbreviation becomes the extension, so changing an abbreviation leaves files
     * saved under the old name unreachable by this method.
     */
    override fun getFileName(id: String, type: WhaleFileType): String {
        return "${id}_material.${type.abbreviation}"
    }

    override fun needsNoMedia(): Boolean {
        return true
    }
}
