/*
 * Maps ids to cache files for one directory type, split into song, guide, resource, play-inst, pad
 * and pats subfolders, each under WhaleFileManager.cacheDictionaryLazy plus the type's
 * abbreviation. One lazily created instance serves every caller. Each getter rebuilds its path on
 * every call, so nothing is cached and no call order is needed. The delete methods rebuild the
 * same path and hand it to FileUtil. Guide and pat files get a type suffix from formatFileName,
 * while song, resource and play-inst files use the bare id.
 */
package com.sl.whale.manager.file

import com.sl.whale.manager.WhaleFileManager
import com.selvanix.music.util.FileUtil
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 晋级头把独立文件管理（共用的文件在[WhaleFileManager]里面）
 */
class WhaleJindBandFileManager private constructor() : BaseTypedFileManager() {


    companion object {

        /**
         * Synchronized lazy creation, so concurrent first callers all receive the same instance.
         */
        private val lazyInstance =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleJindBandFileManager() }

        val instance by lazyInstance

        /**
         * Joins id and type abbreviation with a dot: id "42" with abbreviation "x" gives "42.x".
         * The guide and pat paths below reuse this naming.
         */
        fun formatFileName(id: String, type: WhaleFileType) = "$id.${type.abbreviation}"
    }

    override val directoryType = WhaleDirectoryType.DIRECTORY_TYPE_JIND_BAND

    override val directoryFile: File
        get() = File(WhaleFileManager.cacheDictionaryLazy, directoryType.abbreviation)

    /**
     * Delegates to formatFileName, so base-class paths and the guide and pat paths name files the
     * same way.
     */
    override fun fileName(id: String, type: WhaleFileType): String = formatFileName(
        id,
        type
    )

    /**
     * Song files sit in "<abbreviation>/song" and are named by the raw song id, with no extension
     * added.
     */
    fun getSongDirectory(): File = File(WhaleFileManager.cacheDictionaryLazy, songPath)

    private val songPath: String
        get() = "${directoryType.abbreviation}/song"

    /**
     * 妙音宝盒mp3文件本地路径
     */
    fun getSongFilePath(songId: String) = getSongDirectory().absolutePath + "/" + songId

    /**
     * Removes only the file at getSongFilePath and leaves the folder in place.
     */
    fun deleteSong(songId: String) {
        val path = getSongFilePath(songId)
        FileUtil.deleteFile(path)
    }

    /**
     *  节奏板mp3文件夹
     */
    fun getGuideDirectory(): File = File(WhaleFileManager.cacheDictionaryLazy, guidePath)

    /**
     * The trailing slash does not change the directory that File resolves, because File drops
     * trailing separators.
     */
    private val guidePath: String
        get() = "${directoryType.abbreviation}/guide/"

    /**
     * 节奏板文件路径
     */
    fun getGuideFilePath(
        songId: String,
        type: WhaleFileType
    ) = getGuideDirectory().absolutePath + File.separator + formatFileName(songId, type)

    /**
     * Deletes only the MP3 variant, so guide files of another type with the same id are kept.
     */
    fun deleteGuide(songId: String) {
        val path = getGuideFilePath(songId, WhaleFileType.FILE_TYPE_MP3)
        FileUtil.deleteFile(path)
    }

    /**
     *  妙音宝盒指令文件夹
     */
    fun getResourceDirectory(): File = File(WhaleFileManager.cacheDictionaryLazy, resourcePath)

    /**
     * 指令路径
     */
    private val resourcePath: String
        get() = "${directoryType.abbreviation}/resource"

    /**
     * 妙音宝盒JSON指令文件本地路径
     */
    fun getResourceFilePath(resourceId: String) =
        getResourceDirectory().absolutePath + "/" + resourceId

    /**
     * Same pattern as deleteSong, applied to the resource folder.
     */
    fun deleteResource(resourceId: String) {
        val path = getResourceFilePath(resourceId)
        FileUtil.deleteFile(path)
    }

    /**
     * 板鼓json文件夹
     */
    fun getJingBandDirectory(): File =
        File(WhaleFileManager.cacheDictionaryLazy, jingBandPath)

    /**
     * The folder name reuses FILE_TYPE_JING_BAND's abbreviation instead of a fixed literal.
     */
    private val jingBandPath: String
        get() = "${directoryType.abbreviation}/${WhaleFileType.FILE_TYPE_JING_BAND.abbreviation}"

    /**
     * 板鼓JSON文本地路径
     * @param playInstId 类型（playId）
     */
    fun getPlayInstFilePath(playInstId: String): String {
        // Play-inst files sit under "<abbreviation>/playinst" and are named by the bare id.
        return getPlayInstDirectory().absolutePath + "/" + playInstId
    }

    fun deletePlayInst(playInstId: String) {
        val path = getPlayInstFilePath(playInstId)
        FileUtil.deleteFile(path)
    }

    /**
     * 板鼓目录
     */
    fun getPlayInstDirectory(): File {
        return File(WhaleFileManager.cacheDictionaryLazy, playInstPath)
    }

    private val playInstPath: String
        get() = "${directoryType.abbreviation}/playinst"

    /**
     * 删除板鼓资源文件夹
     */
    fun clearPad() {
        // Deletes the whole pad folder with its contents, not a single file.
        FileUtil.deleteDirectory(getPadFile())
    }

    /**
     * 板鼓音源路径
     */
    fun getPadFilePath(): String {
        return getPadFile().absolutePath
    }

    /**
     * 板鼓跟目录
     */
    fun getPadFile(): File {
        return File(WhaleFileManager.cacheDictionaryLazy, padPath)
    }

    private val padPath: String
        get() = "${directoryType.abbreviation}/pad"

    /**
     * playInstId 板鼓类型
     * patId 音色ID
     */
    fun getPatFilePath(playInstId: String, patId: String): String {
        // Pat files are nested one level by play-inst id: play-inst "p" and pat "7" with
        // abbreviation "y" give ".../pats/p/7.y".
        return getPatsDirectory().absolutePath + File.separator + playInstId + File.separator + formatFileName(
            patId,
            WhaleFileType.FILE_TYPE_PATS
        )
    }

    fun getPatDirectory(playInstId: String): String {
        // Returns the same folder as getPatFilePath without the file name; the trailing separator
        // lets callers append a name directly.
        return getPatsDirectory().absolutePath + File.separator + playInstId + File.separator
    }

    /**
     * 板鼓文件夹
     */
    fun getPatsDirectory(): File {
        return File(WhaleFileManager.cacheDictionaryLazy, patsPath)
    }

    private val patsPath: String
        get() = "${directoryType.abbreviation}/pats"

    /**
     * Removes one pat file, and the per-play-inst folder stays.
     */
    fun deletePat(playInstId: String, patId: String) {
        val path = getPatFilePath(playInstId, patId)
        FileUtil.deleteFile(path)
    }


}
