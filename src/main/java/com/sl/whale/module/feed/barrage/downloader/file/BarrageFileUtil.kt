/*
 * Helpers for barrage files: they build the videoId_barrageId cache key, compare a file's MD5 with
 * an expected hash, copy a voice barrage's local m4a into BarrageLruCacheManager, and delete
 * files. cacheVoiceFile and deleteFiles return at once while their work runs on AsyncExecutor.
 */
package com.sl.whale.module.feed.barrage.downloader.file

import android.text.TextUtils
import com.sl.whale.common.util.MD5Util
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.selvanix.flow.async.AsyncExecutor
import java.io.File
import java.util.Locale

object BarrageFileUtil {
    fun buildCacheKey(source: IBarrageSource): String {
        // For example, videoId "v1" and barrageId "42" give "v1_42"; BarrageLruCacheManager hashes
        // this key again.
        return source.videoId() + "_" + source.barrageId()
    }

    private fun computeFileMd5(filePath: String?): String {
        // An empty path or a missing file yields "", so such a file never matches a non-empty
        // expected hash in isMd5Match.
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        val file = File(filePath)
        return if (file.exists()) {
            MD5Util.getFileMD5String(file)
        } else ""
    }

    fun isMd5Match(filePath: String, md5: String): Boolean {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false
        }
        val actualMd5 = computeFileMd5(filePath)
        // Both hashes are lowercased so that case does not matter, e.g. "AB12" matches "ab12".
        return TextUtils.equals(actualMd5.lowercase(Locale.getDefault()), md5.lowercase(Locale.getDefault()))
    }

    fun cacheVoiceFile(voiceBarrage: VoiceBarrage) {
        val localVoiceInfo = voiceBarrage.localVoiceInfo
        if (localVoiceInfo != null) {
            val m4aPath = localVoiceInfo.m4aPath
            if (m4aPath != null) {
                // Nothing is cached without local voice info or an m4a path; the copy runs
                // asynchronously through saveFile.
                BarrageLruCacheManager.saveFile(buildCacheKey(voiceBarrage), m4aPath)
            }
        }
    }

    fun deleteFiles(filePaths: List<String>) {
        AsyncExecutor.execute(Runnable {
            for (filePath in filePaths) {
                // Empty entries are skipped, and every other path is handed to WhaleFileManager
                // for deletion.
                if (TextUtils.isEmpty(filePath)) {
                    continue
                }
                val file = File(filePath)
                WhaleFileManager.instance.deleteFile( file)
            }
        })
    }
}
