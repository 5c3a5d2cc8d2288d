/*
 * Manages the app cache directory: strings are written under encoded names by a FileWriteTask on
 * an IO thread and read back or deleted synchronously, while the audio and sing folders are
 * measured, emptied or trimmed. The write is asynchronous, so a read right after saveToCache can
 * still return the earlier content.
 */
package com.sl.whale.user.util

import com.sl.whale.user.event.UserChangedEvent
import com.sl.whale.util.DictionaryUtil
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale

/**
 * 写入文件
 */
class FileManager private constructor() {

    private object FileManagerHolder {
        val INSTANCE = FileManager()
    }

    companion object {
        val instance by lazy { FileManagerHolder.INSTANCE }

        /**
         * Resolved once, on first companion access; readCache and deleteCache look the directory
         * up again on each call.
         */
        val cacheDir: File = DictionaryUtil.getCacheDir(ContextUtil.getContext())
        val audioDir: File = File(cacheDir.absolutePath + "/audio")
        val singDir: File = File(cacheDir.absolutePath + "/sing")

    }
    interface IFileSizeCallback {
        fun getFileSize(fileSize: Double)
    }

    init {
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
    }

    fun saveToCache(string: String, fileName: String) {
        Observable.create(FileWriteTask(fileName, string)).subscribeOn(Schedulers.io()).subscribe()
    }

    fun readCache(fileName: String): String {
        try {
            val cacheDir = DictionaryUtil.getCacheDir(ContextUtil.getContext())
            // CacheFileName.encode maps the logical name to the same file name FileWriteTask
            // writes, so saving, reading and deleting all meet on one path.
            val file = File(cacheDir, CacheFileName.encode(fileName))
            return FileUtil.readFile(file.absolutePath)
        } catch (e: Exception) {
        }
        // Any exception during the read yields an empty string.
        return ""
    }

    fun deleteCache(filename: String) {
        try {
            val encode = CacheFileName.encode(filename)
            val cacheDir = DictionaryUtil.getCacheDir(ContextUtil.getContext())
            val file = File(cacheDir, encode)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            LogTrack.e("delCacheData file is :" + filename, e.toString())
        }
    }

    /**
     * Recursively deletes plain files only, leaving subdirectories in place; a null or empty
     * directory returns at once.
     */
    private fun clearDir(file: File?) {
        var file = file
        try {
            if (file != null) {
                val childFile = file!!.listFiles()
                if (childFile == null || childFile!!.size <= 0) {
                    return;
                }
                for (file2 in childFile!!) {
                    if (file2.isDirectory()) {
                        clearDir(file2);
                    } else {
                        file2.delete();
                    }
                }
            }
        } catch (e: Exception) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums file lengths in bytes recursively; an exception returns 0 for that directory only, so a
     * failing subfolder adds nothing to the parent's total.
     */
    private fun getDirSize(file: File): Double {
        var dirSize = 0.toDouble()
        try {
            val files = file.listFiles()
            if (files == null || files.isEmpty()) return dirSize
            files.forEach {
                dirSize += if (it.isDirectory) getDirSize(it) else it.length().toDouble()
            }
        } catch (e: Exception) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace()
            }
            return 0.toDouble()
        }
        return dirSize
    }
    /**
     * Converts bytes to megabytes rounded to two decimals, e.g. 1572864 bytes gives "1.50" and
     * returns 1.5.
     */
    private fun Double.formatSize(): Double {
        // a fixed locale keeps '.' as the decimal separator for toDouble()
        val format = String.format(Locale.US, "%.2f", this / 1024f / 1024)
        return format.toDouble()
    }

    /**
     * The callback fires synchronously with the size in MB, and not at all when the file does not
     * exist.
     */
    fun getFileSize2(file: File, callback: IFileSizeCallback) {
        if (file.exists()) {
            callback.getFileSize(getDirSize(file).formatSize())
        }
    }

    fun clearAllCache() {
       val files= arrayOf(audioDir, singDir)
        files.forEach {
            clearDir(it)
        }
        EventCenter.getInstance().post(UserChangedEvent())
    }

    /**
     * 清理老的cache
     */
    fun trimSingCache() {
        // Once singDir holds 20 or more entries, only the single least recently modified one is
        // deleted per call, e.g. 25 entries leave 24.
        val fileDirs = singDir?.listFiles()
        if (fileDirs == null || fileDirs.isEmpty()) return
        val files = fileDirs?.toList()
        if (files != null && files.size >= 20) {
            val cachePath = sortFilesByTime(files)[0]
            if (cachePath.exists()) {
                cachePath.delete()
            }
        }
    }

    /**
     * Sorts ascending by lastModified, so index 0 is the oldest.
     */
    fun sortFilesByTime(files: List<File>): List<File> {
        return files.sortedWith(Comparator { first, second -> first.lastModified().compareTo(second.lastModified()) })
    }


}
