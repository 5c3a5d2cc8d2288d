/*
 * Converts every mp3 in a directory into a sibling pcm file, makes sure a hihat sample pcm exists,
 * then reports success with the directory path. scanMp3Files collects the mp3 files that have no
 * pcm yet into needDecodeList. decodeCollected stores their count in decodeTotal and starts one
 * runAsync decode per file, and every decode shares the same AudioDecodeTask. Each worker bumps
 * decodeAtomicInteger and reports progress, and the worker that reaches decodeTotal calls
 * finishDecoding. finishDecoding prepares the hihat sample and then calls reportFinished. When
 * there is nothing to decode, finishDecoding runs at once.
 */
package com.sl.whale.module.produce.jingbandv5.load.task

import com.sl.whale.audioengine.audiodecoder.AudioDecodeTask
import com.sl.whale.common.util.SDCardUtil
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.manager.file.JindBandFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.produce.jingbandv5.load.BaseLoadTask
import com.sl.whale.module.produce.jingbandv5.load.info.DirInfo
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * @description: 解码任务
 */
class Mp3DecodeTask(private var dirInfo: DirInfo? = null) : BaseLoadTask() {

    companion object {
        private const val HIHAT_FILE_NAME = "hihat_sample"
    }

    /**
     * Written once before any worker starts, and read by every worker to compute progress.
     */
    @Volatile
    private var decodeTotal = 0
    private val decodeTasks = CopyOnWriteArrayList<AudioDecodeTask>()
    private val needDecodeList = ArrayList<File>()
    private val decodeTask = AudioDecodeTask(BaseApplication.getInstance())
    /**
     * Counts finished files, failed ones included. incrementAndGet gives each worker a distinct
     * value, so exactly one worker sees decodeTotal.
     */
    private var decodeAtomicInteger = AtomicInteger(0)

    override fun execute() {
        startTime = System.currentTimeMillis()
        runDecodePipeline()
    }

    override fun cancel() {

    }

    private fun runDecodePipeline() {
        decodeTasks.clear()
        runAsyncThen({ scanMp3Files() }, { decodeCollected() })
    }

    private fun scanMp3Files() {
        // With no dirInfo, or with a missing or unlistable directory, nothing is collected and the
        // pipeline goes straight to finishing.
        dirInfo?.let {
            val curDirectory = File(it.dir)
            LogTrack.log("RecordDecodeTask", "decodePath - ${it.dir}")
            if (curDirectory.exists()) {
                val files = curDirectory.listFiles()
                if (files != null) {
                    for (file in files) {
                        val curSuffix = file.extension
                        if (curSuffix != "mp3") {
                            continue
                        }
                        val mp3FilePath = file.absolutePath
                        // For /x/a.mp3 the expected output is /x/a.pcm. Files that already have it
                        // are skipped, so a rerun decodes only the new ones.
                        val pcmFilePath = mp3FilePath.replace(".mp3", "") + ".pcm"
                        val pcmFile = File(pcmFilePath)
                        if (pcmFile.exists()) {
                            continue
                        }
                        needDecodeList.add(file)
                    }
                }
            }
        }
    }

    private fun decodeCollected() {
        // Going straight to finishDecoding keeps the hihat sample step and the success report even
        // when every pcm already exists.
        if (needDecodeList.isEmpty()) {
            LogTrack.log("RecordDecodeTask", "needDecodeList - is empty")
            finishDecoding()
            return
        }
        LogTrack.log("RecordDecodeTask", "decodePath - ${needDecodeList.size}")
        decodeTotal = needDecodeList.size
        for (curFile in needDecodeList) {
            decodeFile(curFile)
        }
    }

    private fun finishDecoding() {
        runAsyncThen({ prepareHihatSample() }, { reportFinished() })
    }

    /**
     * Does nothing when the hihat pcm exists. Otherwise it copies the bundled mp3 from assets if
     * needed and decodes it synchronously, before reportFinished runs.
     */
    private fun prepareHihatSample() {
        val decodePath = JindBandFileManager.getLazyInstance().getFilePath(HIHAT_FILE_NAME, WhaleFileType.FILE_TYPE_PCM)
        val decodeMp3Path = JindBandFileManager.getLazyInstance().getFilePath(HIHAT_FILE_NAME, WhaleFileType.FILE_TYPE_MP3)
        if (FileUtil.exists(decodePath)) {
            return
        }

        // pcm 不存在时，先从 assets 拷贝 mp3 再解码
        if (!FileUtil.exists(decodeMp3Path)) {
            SDCardUtil.getInstanceLazy().copyAssetFile(
                "JingBand/hihat_sample.mp3",
                decodeMp3Path
            )
        }
        decodeTask.decodeFileSync(decodeMp3Path, decodePath)
    }

    private fun reportFinished() {
        progress = 100
        listener?.onProgress(taskName, progress)

        costTime = System.currentTimeMillis() - startTime
        LogTrack.log("RecordDecodeTask", "RecordDecodeTask - taskName - $taskName -- costTime -- $costTime")
        // The result is the scanned directory path, or null when there is no dirInfo.
        listener?.onSuccess(taskName, dirInfo?.dir, costTime)
    }

    private fun decodeFile(mp3File: File) {
        val mp3FilePath = mp3File.absolutePath
        val dstFilePath = mp3FilePath.replace(".mp3", "") + ".pcm"
        runAsync {
            val resultCode = decodeTask.decodeFileSync(mp3FilePath, dstFilePath)
            if (resultCode < 0) {
                LogTrack.log(
                    "RecordDecodeTask",
                    "decodeToPcm - failed mp3FilePath -- $mp3FilePath-- dstFilePath $dstFilePath"
                )
                // Removing the partial output means the next scan finds no pcm and tries this file
                // again.
                FileUtil.deleteFile(dstFilePath)
                reportDecodeFailure(resultCode, mp3FilePath, mp3File)
            }
            LogTrack.log("RecordDecodeTask", "updateDecodeCount - ${decodeAtomicInteger.get()}}")
            // The failure path also falls through to here, so a failed file still counts toward
            // completion.
            val curDecodeCount = decodeAtomicInteger.incrementAndGet()
            // Example: with 4 files, the third completion gives 3 * 100 / 4.0 = 75.
            progress = (curDecodeCount * 100 / decodeTotal.toFloat()).toInt()
            listener?.onProgress(taskName, progress)

            if (curDecodeCount == decodeTotal) {
                LogTrack.log("RecordDecodeTask", "isDecodeFinished - true}")
                finishDecoding()
            }
        }
    }

    private fun reportDecodeFailure(resultCode: Int, mp3FilePath: String, mp3File: File) {
        WhaleFullLinkMonitor.getInstance().reportError(
            BaseMonitor.toJsonWithBaseInfo(
                hashMapOf<String, Any>(
                    "resultCode" to resultCode,
                    "mp3FilePath" to mp3FilePath,
                    "mp3FileExists" to mp3File.exists()
                )
            ),
            WhaleFullLinkMonitor.FullLinkErrorType.JingBandDecodeError,
            "Jing乐队pcm解码错误"
        )
    }

}
