/*
 * Disk LRU store for barrage files in the app cache's "barrage" folder, capped at 100 MB and
 * opened once on first use. saveBytes stores bytes under the MD5 of the key and returns the entry
 * path. saveFile does the same from a file in the background, and getCachedPath returns the path
 * only when an entry exists. cacheDir is set by getCacheDir, so buildFilePath relies on
 * initDiskCache having run.
 */
package com.sl.whale.module.feed.barrage.downloader.file

import android.os.Environment
import android.util.Log
import com.sl.whale.common.util.MD5Util
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.data.api.cache.DiskLruCache
import com.sl.whale.manager.WhaleFileManager
import com.selvanix.flow.async.AsyncExecutor
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.HashMap

/**
 * 弹幕文件磁盘缓存管理
 */
object BarrageLruCacheManager {

    private const val TAG = "BarrageLruCacheManager"
    /**
     * This stays null if opening fails or space is short; saves then return "" and lookups return
     * null.
     */
    private var diskLruCache: DiskLruCache? = null

    /**
     * 缓存路径
     */
    private var cacheDir:String = ""

    init {
        initDiskCache()
    }

    private fun initDiskCache() {
        //1、创建Cache缓存
        val diskCacheDir = getCacheDir()
        if (!diskCacheDir.exists()) {
            val result = diskCacheDir.mkdirs()
            LogTrack.log(TAG, "!diskCacheDir.exists() --- diskCacheDir.mkdirs()=$result")
        }
        // 获取缓存空间最大值并为缓存对象赋值
        val maxSize: Long = 100 * 1024 * 1024
        // 100 * 1024 * 1024 = 104,857,600 bytes. The cache is opened only when the folder's usable
        // space is above this cap.
        if (diskCacheDir.usableSpace > maxSize)
            try {
                diskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, maxSize)
                Log.d(TAG, "mDiskLruCache created")
            } catch (e: Exception) {
                WhaleFullLinkMonitor.getInstance()
                    .reportError(
                        BaseMonitor.format(HashMap()),
                        WhaleFullLinkMonitor.FullLinkErrorType.SaveBarrageError,
                        "create DisLruCache error:$e"
                    )
                e.printStackTrace()
            }
    }

    /**
     * 判断sd卡是否还有存储空间
     *
     * @return true - 还有空间、false - 内存空间不足
     */
    fun isStorageAvailable(): Boolean {
        // Returns true if external storage has at least 100 MB free, or if the cache already holds
        // at least 102,400 bytes.
        return Environment.getExternalStorageDirectory().freeSpace >= 100 * 1024 * 1024L || BarrageLruCacheManager.getCacheSize() >= 100 * 1024
    }

    /**
     * 首先经过初始化缓存路径目录
     */
    fun getCacheDir(): File {
        // This is recomputed and overwrites cacheDir on every call.
        cacheDir = WhaleFileManager.getCacheDictionaryLazy().absolutePath + File.separator + "barrage"
        return File(cacheDir)
    }

    /**
     * 获取目前的缓存大小
     */
    fun getCacheSize(): Long {
        return diskLruCache?.size() ?: 0
    }

    /**
     * 将弹幕保存到弹幕缓存
     *
     * @param key    （一般是对应的barrageId）
     * @param byteArray 需要缓存的弹幕文件byte
     */
    @Synchronized
    fun saveBytes(key: String, byteArray: ByteArray): String {
        if (diskLruCache == null) {
            WhaleFullLinkMonitor.getInstance()
                .reportError(
                    BaseMonitor.format(HashMap()),
                    WhaleFullLinkMonitor.FullLinkErrorType.SaveBarrageError,
                    "DisLruCache is null"
                )
            return ""
        }
        var os: OutputStream? = null
        try {
            val directory = diskLruCache?.directory
            // If the folder was deleted after opening, initDiskCache recreates it and reassigns
            // diskLruCache before the edit.
            if (directory != null && !directory.exists()) {
                initDiskCache()
            }
            // The entry is keyed by the MD5 of the key, written to stream 0, committed, and the
            // cache is flushed before the path is built.
            val snapshot = diskLruCache!!.edit(MD5Util.md5(key))
            os = snapshot.newOutputStream(0)
            os!!.write(byteArray)
            os.flush()
            snapshot.commit()
            diskLruCache!!.flush()
            return buildFilePath(key)
        } catch (e: Exception) {
            // Any failure is reported and falls through to the "" return.
            WhaleFullLinkMonitor.getInstance()
                .reportError(
                    BaseMonitor.format(HashMap()),
                    WhaleFullLinkMonitor.FullLinkErrorType.SaveBarrageError,
                    e.toString()
                )
            e.printStackTrace()
        } finally {
            try {
                // A close error is reported but leaves the returned value unchanged.
                os?.close()
            } catch (e: Exception) {
                WhaleFullLinkMonitor.getInstance()
                    .reportError(
                        BaseMonitor.format(HashMap()),
                        WhaleFullLinkMonitor.FullLinkErrorType.SaveBarrageError,
                        "close Stream Error:$e"
                    )
                e.printStackTrace()
            }
        }
        return ""
    }

    /**
     * 将弹幕保存到弹幕缓存(异步)
     *
     * @param key      （一般是对应的barrageId）
     * @param filePath 需要缓存的弹幕文件地址
     */
    fun saveFile(key: String, filePath: String) {
        // Read and save errors are swallowed, and the saved path is discarded.
        AsyncExecutor.execute(Runnable {
            try {
                val file = File(filePath)
                saveBytes(key, file.readBytes())
            } catch (e: Exception) {

            }
        })
    }

    /**
     * 获取弹幕文件地址
     *
     * @param key 弹幕key（一般是barrageId）
     */
    fun getCachedPath(key: String): String? {
        var snapShot: DiskLruCache.Snapshot? = null
        try {
            // Only presence matters; the path is rebuilt from the key and not read from the
            // snapshot.
            snapShot = diskLruCache?.get(MD5Util.md5(key))
            if (snapShot != null) {
                return buildFilePath(key)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 拼装缓存文件地址
     */
    private fun buildFilePath(key: String): String {
        // For example, key "v1_42" maps to cacheDir/<md5 of "v1_42">.0.
        return cacheDir + File.separator + MD5Util.md5(key) + ".0"
    }
}
