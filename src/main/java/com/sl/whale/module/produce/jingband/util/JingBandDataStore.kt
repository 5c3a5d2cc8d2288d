/*
 * Stores JingBand editor models as JSON in temp files and reads them back. The three board save
 * methods write only fields marked @Expose. All three write to the same slot, named jingBandBoard
 * with FILE_TYPE_JING_BAND. Each save therefore replaces whatever board was stored before, and all
 * three return the same path. The lyric model is kept in its own slot. The board loaders parse on
 * the calling thread, while loadBandData reads inside runAsyncThen and passes the raw text to a
 * callback.
 */
package com.sl.whale.module.produce.jingband.util

import android.text.TextUtils
import android.util.Log

import com.google.gson.GsonBuilder
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil

import java.io.File

/**
 * 经板编辑数据存储
 */
object JingBandDataStore {

    /**
     * Returns an empty string for a null model and leaves the file alone; otherwise returns the
     * path of the file just written.
     */
    fun saveJingBandModel(model: JingBandActionModel?): String {
        if (model == null) {
            return ""
        }

        // A new Gson is built on each call. Fields without @Expose are left out of the JSON, so
        // they come back at their defaults after loading.
        val jsonStr = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(model)

        WhaleTempFileManager.instance.saveFile(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND,
            jsonStr
        )
        return WhaleTempFileManager.instance.getFilePath(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND
        )
    }

    /**
     * Returns null when the file is missing. Read and parse errors are not caught here, unlike in
     * the dream and double board loaders.
     */
    fun loadJingBandModel(filePath: String): JingBandActionModel? {
        return File(filePath).exists().run {
            if (!this) {
                null
            } else {
                val content = FileUtil.readFileContent(filePath)
                GsonHelper.fromJson2(content, JingBandActionModel::class.java)
            }
        }
    }

    /**
     * The callback receives the raw file text, not a parsed model, and is not called when the text
     * is empty. The completion block given to runAsyncThen does nothing.
     */
    fun loadBandData(filePath: String, action: (String) -> Unit) {
        runAsyncThen({
            val content = FileUtil.readFileContent(filePath)
            if (!TextUtils.isEmpty(content)) {
                action.invoke(content)
            }
            Log.e("TAG", "------------------loadBandData>>>>>" + content)
        }, {

        })
    }

    /**
     * Writes to the same slot as saveJingBandModel and saveDoubleBoardModel, so it overwrites any
     * board they saved.
     */
    fun saveDreamBoardModel(model: DreamBoardActionDataModel?): String {
        if (model == null) {
            return ""
        }

        val jsonStr = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(model)
        WhaleTempFileManager.instance.saveFile(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND,
            jsonStr
        )
        return WhaleTempFileManager.instance.getFilePath(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND
        )
    }

    /**
     * Returns null if the file is missing, empty or cannot be parsed.
     */
    fun loadDreamBoardModel(filePath: String): DreamBoardActionDataModel? {
        val file = File(filePath)
        var dreamBoardActionModel: DreamBoardActionDataModel? = null
        if (file.exists()) {
            try {
                val content = FileUtil.readFileContent(filePath)
                dreamBoardActionModel =
                    if (!TextUtils.isEmpty(content)) GsonHelper.fromJson2(
                        content,
                        DreamBoardActionDataModel::class.java
                    ) else null
            } catch (e: Exception) {
                // If reading or parsing fails, a toast is shown only in debug builds. The file is
                // then deleted, so the next load finds no file and returns null instead of failing
                // again.
                if (DebugUtil.isDebug()) {
                    ToastUtils.showLong("解析无极键盘文件出错")
                }
                FileUtil.deleteFile(file)
            }
        }
        return dreamBoardActionModel
    }

    /**
     * Writes to the same slot again, so a later load must use the loader that matches the model
     * saved last.
     */
    fun saveDoubleBoardModel(model: DoubleBoardActionDataModel?): String {
        if (model == null) {
            return ""
        }

        val jsonStr = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(model)
        WhaleTempFileManager.instance.saveFile(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND,
            jsonStr
        )
        return WhaleTempFileManager.instance.getFilePath(
            "jingBandBoard",
            WhaleFileType.FILE_TYPE_JING_BAND
        )
    }

    /**
     * Works like loadDreamBoardModel, including deleting the file when it cannot be read or
     * parsed.
     */
    fun loadDoubleBoardModel(filePath: String): DoubleBoardActionDataModel? {
        val file = File(filePath)
        var dreamBoardActionModel: DoubleBoardActionDataModel? = null
        if (file.exists()) {
            try {
                val content = FileUtil.readFileContent(filePath)
                dreamBoardActionModel =
                    if (!TextUtils.isEmpty(content))
                        GsonHelper.fromJson2(content, DoubleBoardActionDataModel::class.java) else
                        null
            } catch (e: Exception) {
                if (DebugUtil.isDebug()) {
                    ToastUtils.showLong("解析无极键盘文件出错")
                }
                FileUtil.deleteFile(file)
            }
        }
        return dreamBoardActionModel
    }

    /**
     * Uses its own name and file type, so lyrics are stored apart from the board slot and are not
     * lost when a board is saved.
     */
    fun saveLrcModel(model: LrcModel?): String {
        if (model == null) {
            return ""
        }

        val jsonStr = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(model)
        WhaleTempFileManager.instance.saveFile(
            "jingBandLyricData",
            WhaleFileType.FILE_JING_BAND_LYRIC,
            jsonStr
        )
        return WhaleTempFileManager.instance.getFilePath(
            "jingBandLyricData",
            WhaleFileType.FILE_JING_BAND_LYRIC
        )
    }
}
