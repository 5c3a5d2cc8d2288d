package com.sl.whale.module.feed.barrage.downloader.file

import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import java.io.File

/**
 * After a recorded barrage is published, its local recording files (mixed wave and m4a) are no
 * longer needed: they are deleted on a worker thread.
 */
object BarrageFileCleaner {

    fun clear(barrage: VoiceBarrage) {
        val info = barrage.localVoiceInfo ?: return
        val paths = listOfNotNull(info.wavePath, info.m4aPath).filter { it.isNotEmpty() }
        if (paths.isEmpty()) return
        Thread {
            paths.forEach { File(it).delete() }
        }.start()
    }
}
