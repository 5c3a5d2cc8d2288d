/*
 * Manages MIDI JSON cache files through one lazily created instance, in the MIDI type's folder
 * under WhaleFileManager.cacheDictionaryLazy. Names use an underscore join, so id "42" with
 * abbreviation "x" gives "42_x".
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File
import kotlin.LazyThreadSafetyMode

class WhaleMidiJsonManager private constructor() : BaseTypedFileManager() {

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_MIDI

    override fun fileName(id: String, type: WhaleFileType): String = "${id}_${type.abbreviation}"

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)


    companion object {

        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleMidiJsonManager() }

        val instance by lazyInstance
    }
}
