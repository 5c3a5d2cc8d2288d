/*
 * Copies a bundled asset to an absolute path and estimates the free bytes on the volume that holds
 * a path. One shared instance is exposed through a companion property that is created lazily. The
 * copy is skipped when the target already exists, so the failure path deletes any partial file,
 * and a later call then copies again instead of skipping.
 */
package com.sl.whale.common.util

import android.os.Environment
import android.os.StatFs
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.io.FileOutputStream

class SDCardUtil {

    private val tag = "SDCardUtil"

    /**
     * assets下文件拷贝到SD卡
     * @param fromPath assets下文件名称，如: a.db
     * @param toPath SD卡的绝对路径，如: mnt/sdcard/a.db
     */
    fun copyAssetFile(fromPath: String, toPath: String) {
        if (FileUtil.exists(toPath)) {
            LogTrack.info(tag,"copyAssetsFileToSDCard exists: $toPath")
        } else {
            try {
                val assetManager = ContextUtil.getContext().assets
                val `is` = assetManager.open(fromPath)//获取输入流
                val fos = FileOutputStream(toPath) //获取输出流
                val buffer = ByteArray(1024)
                // read returns -1 at the end of the stream, and the loop stops on any count that
                // is not above 0.
                var byteCount: Int = `is`.read(buffer)
                while (byteCount > 0) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount)//将读取的输入流写入到输出流
                    byteCount = `is`.read(buffer)
                }
                fos.flush()//刷新缓冲区
                `is`.close()
                fos.close()
                LogTrack.info(tag,"copyAssetsFileToSDCard success: $toPath")
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes a partly written target, because its existence would otherwise make
                // later calls skip the copy.
                FileUtil.delete(toPath)
                LogTrack.error(tag,"copyAssetsFileToSDCard failed: ${e.message}")
            }
        }
    }

    /**
     * 获取可用空间 Bytes
     */
    fun getAvailableSize(filePath: String): Long {
        try {
            val path =
                if (filePath.startsWith(getExternalStoragePath())) getExternalStoragePath() else Environment.getDataDirectory().absolutePath
            val stat = StatFs(path)
            val blockSize = stat.blockSize.toLong()
            // Four blocks are held back from the count: 1000 free blocks of 4096 bytes give 996 *
            // 4096 = 4,079,616 bytes.
            val availableBlocks = stat.availableBlocks.toLong() - 4
            return blockSize * availableBlocks
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when the StatFs or path lookup throws.
        return 0
    }

    fun getExternalStoragePath(): String {
        val sdcardDir = Environment.getExternalStorageDirectory()
        return sdcardDir.absolutePath + File.separator
    }

    companion object {
        /**
         * Created once, under a lock, on first access.
         */
        val instance: SDCardUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { SDCardUtil() })
    }
}
