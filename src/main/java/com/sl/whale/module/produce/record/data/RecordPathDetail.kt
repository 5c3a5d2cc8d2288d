/*
 * Gathers the file paths that one recording session reads and writes. Every path is an empty
 * string by default except the two ASR model locations, which are resolved when the object is
 * constructed.
 */
package com.sl.whale.module.produce.record.data

import com.sl.whale.manager.file.AsrTempFileManager
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import java.io.Serializable

class RecordPathDetail : Serializable{
    //伴奏路径
    var accompanyPath: String = ""

    var lyricPath: String = ""

    var originPath: String = ""

    //舞美背景视频
    var bkgMoviePath: String = ""

    //伴奏文件转换pcm文件路径
    var accompanyPcmPath: String = ""

    //录制的人声pcm文件路径
    var vocalPcmPath: String = ""

    var autoTuneOnePcmPath: String = ""

    var vocalEncodePath: String = ""

    var mergedFilePath: String = ""

    var midiPath: String = ""

    var asrPath: String = ""

    var asrDir: String = ""

    var stuckPointFilePath: String = ""

    var bandBoardFilePath: String = ""

    /**
     * 吉他面板录制的伴奏
     */
    var bandBoardPlayPcmPath: String = ""

    /**
     * 吉他面板转化的文本格式
     */
    var jingBandLyricPath: String = ""

    /**
     * Fixed at construction from AutoTuneHelper and, unlike every other path here, cannot be
     * reassigned.
     */
    val asrModelDir: String = AutoTuneHelper.getModelPath()

    /**
     * Falls back to an empty string when absolutePath yields null.
     */
    var asrModelTemp: String = AsrTempFileManager.instance.getDirectoryFile().absolutePath?:""
}
