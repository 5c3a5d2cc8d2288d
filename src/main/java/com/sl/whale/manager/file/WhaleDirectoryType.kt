/*
 * Names each storage folder: the file managers pass abbreviation as the child name of their
 * directory File, so it is the on-disk folder name.
 */
package com.sl.whale.manager.file

/**
 * 各个目录类型
 */
enum class WhaleDirectoryType(val abbreviation: String) {
    DIRECTORY_TYPE_BKG_MOVIE("bkg_movie"),
    DIRECTORY_TYPE_AUDIO("audio"),
    DIRECTORY_TYPE_CONFIG("config"),
    DIRECTORY_TYPE_DRAFT("draft"),
    DIRECTORY_TYPE_DUET("duet"),
    DIRECTORY_TYPE_LYRIC("lyric"),
    DIRECTORY_TYPE_SING("sing"), DIRECTORY_TYPE_SONG("song"),

    DIRECTORY_TYPE_TEMP("temp"),
    DIRECTORY_TYPE_MATERIAL("material"), DIRECTORY_TYPE_ASR_TEMP("asr_temp"), DIRECTORY_TYPE_RESOURCE(
    "resource"
),

    DIRECTORY_TYPE_GALLERY("gallery"),
    /**
     * ASRModel keeps its capitals, so matching it on a case-sensitive file system needs the exact
     * case.
     */
    DIRECTORY_TYPE_VOICE_COMMENT("voice_comment"), DIRECTORY_TYPE_ASR_MODEL("ASRModel"),
    DIRECTORY_TYPE_MIDI("midi"),
    DIRECTORY_TYPE_TEMP_NO_MEDIA_TEMP("no_media_temp"),

    DIRECTORY_TYPE_ASR("asr"),
    DIRECTORY_TYPE_RHYTHM_FILE("rhythm"),
    /**
     * Only the abbreviation reaches disk, so this constant stores under jing_band.
     */
    DIRECTORY_TYPE_JIND_BAND("jing_band"),
    DIRECTORY_TYPE_WHALE_GROUP("whale_group")
}
