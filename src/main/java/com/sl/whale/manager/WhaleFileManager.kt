/*
 * Resolves the app's storage folders (files, cache, lazy-resource, gallery) once each on first
 * read. If DictionaryUtil throws, it falls back to a path under external storage. It also offers
 * file helpers over them: create, delete, copy files and folder trees, write text in the
 * background, read text, measure sizes and trim a folder to its newest entries. The recursive
 * helpers build on the single-file ones: copyFolder calls copyFile, deleteDirectoryContents calls
 * deleteFile, and getFilesSize sums calculateSize and converts through toMegabytes. Most helpers
 * catch exceptions and log or print them, so callers get no failure signal.
 */
package com.sl.whale.manager

import android.os.Environment
import com.sl.whale.common.util.DictionaryUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Locale

class WhaleFileManager private constructor() {
    private val tag = "WhaleFileManager"

    companion object {
        /**
         * Built on first access; SYNCHRONIZED makes concurrent first callers share one manager.
         */
        val instance: WhaleFileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleFileManager() }

        /** The app's files folder ([FILES_DICTIONARY]); callers read it under this name. */
        @get:JvmName("instanceLazyValue")
        val instanceLazy: File
            get() = FILES_DICTIONARY

        /**
         * Returns the files folder, not the manager. instanceLazy's getter is renamed with JvmName
         * so this function can take the JVM name getInstanceLazy without a signature clash.
         */
        @JvmStatic
        fun getInstanceLazy(): File = FILES_DICTIONARY

        /** The shared cache folder ([CACHE_DICTIONARY]). */
        @get:JvmName("cacheDictionaryLazyValue")
        val cacheDictionaryLazy: File
            get() = CACHE_DICTIONARY

        /**
         * Same JvmName reasoning as getInstanceLazy; this and getCacheDictionary return the same
         * cached folder.
         */
        @JvmStatic
        fun getCacheDictionaryLazy(): File = CACHE_DICTIONARY

        @JvmStatic
        fun getCacheDictionary(): File = CACHE_DICTIONARY

        /**
         * Reading this forces the lazy-resource folder to be resolved and created.
         */
        @JvmStatic
        fun getFilesLazyResourceDictionaryLazy(): File = FILES_LAZY_RESOURCE_DICTIONARY

        /** The app's files folder ([FILES_DICTIONARY]), under the names the lazy-resource code uses. */
        @JvmStatic
        fun getFilesDictionaryLazy(): File = FILES_DICTIONARY

        @get:JvmName("filesDictionaryValue")
        val filesDictionary: File
            get() = FILES_DICTIONARY

        /**
         * Evaluated once, on first read, and the result is cached, fallback included. If the
         * context lookup fails then, the external-storage path stays for the process.
         */
        val FILES_DICTIONARY: File by lazy {
            try {
                DictionaryUtil.getFilesDictionary(ContextUtil.getContext())
            } catch (e: Exception) {
                // Only the fallback path is created here; the path from DictionaryUtil is returned
                // as given.
                val dictionary = File(Environment.getExternalStorageDirectory().absolutePath + "/whale/files/")
                if (!dictionary.exists())
                    dictionary.mkdirs()
                dictionary
            }
        }

        /**
         * Same pattern as FILES_DICTIONARY, using the external cache dir with a /whale/cache/
         * fallback.
         */
        val CACHE_DICTIONARY: File by lazy {
            try {
                DictionaryUtil.getExternalCacheDir(ContextUtil.getContext())
            } catch (e: Exception) {
                val dictionary = File(Environment.getExternalStorageDirectory().absolutePath + "/whale/cache/")
                if (!dictionary.exists())
                    dictionary.mkdirs()
                dictionary
            }
        }

        /**
         * Unlike the other two folders, the lazyresource subfolder is created under the primary
         * path as well as the fallback.
         */
        val FILES_LAZY_RESOURCE_DICTIONARY: File by lazy {
            try {
                val dictionary = File(DictionaryUtil.getFilesDictionary(ContextUtil.getContext()).absolutePath + "/lazyresource")
                if (!dictionary.exists())
                    dictionary.mkdirs()
                dictionary
            } catch (e: Exception) {
                val dictionary = File(Environment.getExternalStorageDirectory().absolutePath + "/whale/lazyresource/")
                if (!dictionary.exists())
                    dictionary.mkdirs()
                dictionary
            }
        }

        /**
         * No try and no DictionaryUtil; it is always the /whale/ folder under external storage.
         */
        val GALLERY_DICTIONARY: File by lazy {
            val dictionary = File(Environment.getExternalStorageDirectory().absolutePath + "/whale/")
            if (!dictionary.exists())
                dictionary.mkdirs()
            dictionary
        }
    }

    /**
     * 文件夾創建
     */
    fun ensureDirectory(directory: File) {
        // mkdirs also creates missing parents. A path that already exists as a plain file is left
        // alone.
        if (!directory.exists())
            directory.mkdirs()
    }

    /**
     * 延時下載資料存存取目錄創建
     */
    fun createLazyResourceDirectory() {
        // Recomputes the same paths as FILES_LAZY_RESOURCE_DICTIONARY instead of reading it, so
        // calling this does not initialize that cached value.
        try {
            val path = DictionaryUtil.getFilesDictionary(ContextUtil.getContext()).absolutePath + "/lazyresource"
            val dic = File(path)
            if (!dic.exists())
                dic.mkdirs()
        } catch (e: Exception) {
            val path = Environment.getExternalStorageDirectory().absolutePath + "/whale/lazyresource/"
            val dic = File(path)
            if (!dic.exists())
                dic.mkdirs()
        }
    }

    /**
     * 創建文件
     */
    fun createFile(file: File) {
        // An existing file is kept with its content. createNewFile needs the parent folder to
        // exist, and its IOException is logged.
        try {
            if (!file.exists())
                file.createNewFile()
        } catch (e: Exception) {
            LogTrack.log(tag, "createFile: ${file.absolutePath}, exception: $e")
        }
    }

    /**
     * 刪除文件
     */
    fun deleteFile(file: File) {
        try {
            // A non-empty directory is not removed; deleteDirectoryContents empties children first
            // for that reason.
            if (file.exists())
                file.delete()
        } catch (e: Exception) {
            LogTrack.log(tag, "deleteFile: ${file.absolutePath}, exception: $e")
        }
    }

    /**
     * 刪除文件
     */
    fun deleteFile(filePath: String) {
        // An empty path is skipped rather than turned into a File.
        if (filePath.isNotEmpty())
            deleteFile(File(filePath))
    }

    /**
     * 複製文件
     */
    fun copyFile(src: File, dst: File) {
        var input: FileInputStream? = null
        var out: FileOutputStream? = null
        try {
            // The input is opened first, so a missing or directory src throws here, is logged, and
            // leaves dst untouched.
            input = FileInputStream(src)
            out = FileOutputStream(dst)
            if (src.exists() && src.isFile) {
                if (src.canRead()) {
                    // A 1024-byte buffer is reused for each read. flip exposes just the bytes read
                    // for the write, and clear resets it for the next read. A 2500-byte file
                    // copies as 1024, 1024 and 452.
                    val buf = ByteBuffer.allocateDirect(1024)
                    while (-1 != input.channel.read(buf)) {
                        buf.flip()
                        out.channel.write(buf)
                        buf.clear()
                    }
                    input.close()
                    out.flush()
                    out.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTrack.log(tag, "copyFile: ${src.absolutePath}, ${dst.absolutePath}, exception: $e")
        } finally {
            // Runs after the in-try closes too; closing an already closed stream has no effect.
            try {
                input?.close()
                input?.channel?.close()
                out?.close()
                out?.channel?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 複製文件
     */
    fun copyFile(src: String, dst: String) {
        // An empty src is skipped; dst is not checked.
        if (src.isNotEmpty())
            copyFile(File(src), File(dst))
    }

    /**
     * 複製文件夾
     */
    fun copyFolder(src: File, dst: File) {
        try {
            // A missing or non-directory src makes this return without doing anything.
            if (!(src.exists() && src.isDirectory)) return
            if (!dst.exists())
                dst.mkdirs()
            else if (!dst.isDirectory) {
                deleteFile(dst)
                dst.mkdirs()
            }
            val files = src.listFiles()
            for (i in files.indices) {
                // Joins parent path and child name, adding a separator only when the path lacks a
                // trailing one.
                val sourceFile = if (src.absolutePath.endsWith(File.separator))
                    File(src.absolutePath + files[i].name)
                else
                    File(src.absolutePath + File.separator + files[i].name)
                val targetFile = if (dst.absolutePath.endsWith(File.separator))
                    File(dst.absolutePath + files[i].name)
                else
                    File(dst.absolutePath + File.separator + files[i].name)
                // Subfolders recurse depth-first; everything else goes through copyFile.
                if (sourceFile.isDirectory)
                    copyFolder(sourceFile, targetFile)
                else
                    copyFile(sourceFile, targetFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogTrack.log(tag, "copyFolder: ${src.absolutePath}, ${dst.absolutePath}, exception: $e")
        }

    }

    /**
     * 寫入文件(async)
     */
    fun writeFileAsync(file: File, content: String) {
        // Fire-and-forget on the io scheduler: the call returns at once and content lands later.
        // The inner catch lets the emitter always complete.
        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            try {
                // The old file is removed and recreated empty before the new bytes are written.
                deleteFile(file)
                createFile(file)
                FileUtil.writeBytes(file, content.toByteArray(Charset.forName("UTF-8")), 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            emitter.onNext(Any())
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * 讀取文件
     */
    fun readFile(file: File): String {
        return try {
            // Any exception yields empty text, so callers cannot tell a failed read from an empty
            // file.
            FileUtil.readText(file.absolutePath)
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * 刪除文件夾內文件
     */
    fun deleteDirectoryContents(directory: File) {
        // Children are cleared depth-first so each subfolder is empty when deleteFile runs; the
        // directory itself is kept. A non-directory gives a null list and nothing happens.
        try {
            val files = directory.listFiles()
            if (files?.isNotEmpty() == true) {
                for (i in files.indices) {
                    if (files[i].isDirectory)
                        deleteDirectoryContents(files[i])
                    deleteFile(files[i])
                }
            }
        } catch (e: Exception) {
            if (DebugUtil.isDebug())
                e.printStackTrace()
        }
    }

    /**
     * 計算單一文件夾大小
     */
    fun calculateSize(file: File): Double {
        // Sums byte lengths recursively, so a plain file passed in gives 0. An exception resets
        // this level's total to 0. Example: a 1000-byte file plus a subfolder holding 500 bytes
        // gives 1500.0.
        var fileSize = 0.0
        try {
            val files = file.listFiles()
            if (files?.isNotEmpty() == true) {
                for (i in files.indices) {
                    // 判断是否为文件夹
                    fileSize += if (files[i].isDirectory) {
                        calculateSize(files[i])
                    } else {
                        files[i].length().toDouble()
                    }
                }
            }
        } catch (e: Exception) {
            if (DebugUtil.isDebug())
                e.printStackTrace()
            fileSize = 0.0
        }

        return fileSize
    }

    /**
     * 計算多重文件大小
     */
    fun getFilesSize(files: ArrayList<File>, callback: IFileSizeCallback) {
        // Each entry goes through calculateSize, so plain files in the list add 0. The callback
        // runs synchronously on the caller's thread.
        var size = 0.0
        for (file in files) {
            size += calculateSize(file)
        }
        callback.getFileSize(toMegabytes(size))
    }

    /**
     * bytes -> Mb
     */
    fun toMegabytes(size: Double): Double {
        return try {
            val fileSize = String.format(Locale.ENGLISH, "%.2f", size / 1024 / 1024)
            fileSize.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Receives the megabyte total computed by getFilesSize.
     */
    interface IFileSizeCallback {
        fun getFileSize(fileSize: Double)
    }

    /**
     * 砍檔案
     */
    fun trimDirectory(directory: File, remain: Int) {
        // Keeps the newest remain entries by lastModified. Example: seven entries with remain 5
        // gives delCount 2, so the two oldest are deleted. Non-empty folders survive deleteFile.
        val files = directory.listFiles()?.toList()
        files?.let {
            if (it.isNotEmpty()) {
                val delCount = it.size - remain
                if (delCount > 0)
                    for (i in 0 until delCount) {
                        // Sorts the unchanged original list each pass, so index i walks one fixed
                        // oldest-first order.
                        val sortedFiles = sortByModifiedTime(it)
                        deleteFile(sortedFiles[i])
                    }
            }
        }
    }

    /**
     * 依照修改時間排序 Ascending(升序)，即第一個元素日期最老
     */
    private fun sortByModifiedTime(list: List<File>): List<File> {
        // Ascending order puts the oldest first; sortedWith is stable, so equal times keep listing
        // order.
        return list.sortedWith(Comparator { o1, o2 -> o1.lastModified().compareTo(o2.lastModified()) })
    }
}
