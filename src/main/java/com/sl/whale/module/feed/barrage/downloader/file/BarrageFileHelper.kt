package com.sl.whale.module.feed.barrage.downloader.file

import java.io.File

/**
 * Deletes the downloaded voice files of barrages that are no longer shown, on a worker thread.
 * Empty paths are skipped.
 */
object BarrageFileHelper {

    fun deleteFiles(filePaths: List<String>?) {
        if (filePaths.isNullOrEmpty()) return
        val paths = ArrayList(filePaths)
        Thread {
            for (path in paths) {
                if (path.isNotEmpty()) {
                    File(path).delete()
                }
            }
        }.start()
    }
}
