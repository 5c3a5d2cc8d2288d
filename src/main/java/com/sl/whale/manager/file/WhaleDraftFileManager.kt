/*
 * Keeps draft files for an id in one cache subfolder with a no-media marker. These include PCM and
 * AAC audio, lyrics, serialized material, movies and other typed files, and each name is built
 * from the id and the type.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import java.io.File

class WhaleDraftFileManager private constructor() : BaseWhaleFileManager() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleDraftFileManager() }
        val instance: WhaleDraftFileManager by instanceLazy
    }

    fun getDirectoryType(): WhaleDirectoryType {
        return WhaleDirectoryType.DIRECTORY_TYPE_DRAFT
    }

    override fun getDirectoryFile(): File {
        return File(
            WhaleFileManager.getCacheDictionaryLazy(),
            getDirectoryType().abbreviation
        )
    }

    override fun getFileName(id: String, type: WhaleFileType): String {
        // The type picks the prefix and suffix, so one id yields separate files: id 7 gives
        // "accompany_7.pcm", "vocal_7.pcm" and "repair_7.pcm". The PCM types differ only by
        // prefix, so these prefixes must stay distinct.
        val name = when (type) {
            WhaleFileType.DRAFT_TYPE_ACCOMPANY_PCM -> "accompany_${id}.pcm"
            WhaleFileType.DRAFT_TYPE_VOCAL_PCM -> "vocal_${id}.pcm"
            WhaleFileType.DRAFT_TYPE_VOCAL_ENCODED_AAC -> "vocal_${id}.aac"
            WhaleFileType.DRAFT_TYPE_BKG_MOVIE -> "$id.mp4"
            WhaleFileType.DRAFT_TYPE_LYRIC -> "${id}_lrc"
            WhaleFileType.DRAFT_TYPE_SERIALIZE_MATERIAL -> "material_$id.obj"
            WhaleFileType.FILE_TYPE_VOCAL_WAVE -> "$id.${type.abbreviation}"
            WhaleFileType.DRAFT_TYPE_REPAIR_PCM -> "repair_${id}.pcm"
            WhaleFileType.DRAFT_TYPE_ASR_TEMP -> "${id}_${type.abbreviation}"
            WhaleFileType.FILE_TYPE_MIDI -> "${id}.${type.abbreviation}"
            WhaleFileType.DRAFT_TYPE_JING_BAND_PCM -> "jing_band_play_${id}.pcm"
            WhaleFileType.FILE_JING_BAND_LYRIC -> "jing_band_lyric_${id}.${type.abbreviation}"
            WhaleFileType.FILE_TYPE_JING_BAND -> "${id}.${type.abbreviation}"
            else -> ""
        }
        // Any type not listed gets an empty name, so getFilePath resolves to the folder path plus
        // '/'.
        return name
    }

    /**
     * True makes the base create the marker at construction and check it again after each
     * setCapacity.
     */
    override fun needsNoMedia(): Boolean {
        return true
    }
}
