/*
 * Gathers the state of one recording project (record and material details, song data, mode, chosen
 * media, publishing fields and vocal statistics) and is bound to DraftCellViewHolder through its
 * LegoBean annotation. Saving as a draft goes through checkDraftCanSave. For any mode other than
 * SOLO, that writes the material detail to a temp file and stores the path in
 * materialSerializeObjPath, which clearResource later deletes along with the recorded files.
 * Integrity checks are split in two: isBroken inspects in-memory fields, while isFileBroken checks
 * that recorded files still exist on disk. Vocal wave samples round-trip as JSON through
 * vocalWavePath, and the cover, offset and publish-type queries are all derived from recordMode,
 * recordDetail and the gallery selection.
 */
package com.sl.whale.module.produce.record.data

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.manager.file.AsrTempFileManager
import com.sl.whale.manager.file.ResourceFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.manager.file.WhaleTempFileManager
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.autotune.AutoTuneInfo
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.publish.PublishConfigManager
import com.sl.whale.module.produce.publish.PublishType
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.cell.viewholder.DraftCellViewHolder
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.component.domain.cell.CellViewModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.uikit.LegoBean
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ToastUtil
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.UUID

/**
 * KTV 模型
 */
@LegoBean(vhClass = DraftCellViewHolder::class)
class KtvProject : CellViewModel(), Serializable {

    // 唯一标记
    var uuid = "${UUID.randomUUID()}_${UserManager.getInstance().getUserId()}"

    /**
     * True for any positive mFromDraftId, so the default of -1 and a value of 0 both count as not
     * from a draft.
     */
    fun fromDraft() = this.mFromDraftId > 0

    // 录制的详细数据
    var recordDetail = RecordDetail()
    /**
     * Written to disk by serializeMaterialObject when a draft in a mode other than SOLO is checked
     * for saving.
     */
    var materialDetail = MaterialDetailV1()
    // 默认为空字符串，否则生成本地存储path
    var materialSerializeObjPath: String = ""
    // 歌曲信息原始数据
    var songDetail: KTVSongDetailResp? = null

    /**
     * Drives most of the branching below: draft saving, the mode code string, the JingBand checks,
     * the extra file checks and the publish media type.
     */
    var recordMode = RecordMode.SOLO

    // 长音频（用户自己选择的封面和背景）
    var gallerySelectMediaList: ArrayList<BaseGalleryMedia>? = null
    // 是否用户选择了系统封面
    var isUseDefaultCover = true
    /**
     * Passed to PublishConfigManager when the publish media type is chosen.
     */
    var isRhythmMVMode: Boolean = false

    var mSingMaterial: RecordMaterial? = null

    var mAccompanyMode: Int = 0

    var mJingEasyGenreModel = JingEasyGenreModel()

    var mPlayInstModel: PlayInstModel? = PlayInstModel()
    var mBkgMovie: BkgMovieResp = BkgMovieResp()

    /**
     * Used as the cover only while isJingBandMode holds, which also requires this to be non-empty.
     */
    var mJingBandBackgroundUrl: String = ""

    var mJingBandGenreModel: JingBandGenreModel? = null

    var mFromVideoId: String = ""
    /** The feed work the recording was started from (duet or same-style), if any. */
    var mFromFeedVO: FeedVO? = null
    var mRefer: String = ""
    var mTraceId: String = ""
    var publishInfo: PublishInfo? = null
    // bucket
    var mBucket: String = ""
    // 草稿id
    var mFromDraftId = -1L
    // 人声波形图的 path 地址
    var vocalWavePath = ""
    var duetPitchLevel = 0
    var duetAlignDiffMillis = 0
    // 统计信息
    var vocalGain = 0f
    var vocalStatsDB = 0
    var vocalActiveDuration = 0
    var mySingActiveDuration = 0
    // AutoTune
    var autoTuneInfo = AutoTuneInfo()
    /**
     * FastUpload makes isProductVideo true even when no background movie exists.
     */
    var publishType: PublishType = PublishType.Normal

    /**
     * SOLO drafts need no material file. Other modes can be saved only if serialization succeeds,
     * so calling this has the side effect of creating the file and setting
     * materialSerializeObjPath.
     */
    fun checkDraftCanSave(): Boolean {
        if (recordMode == RecordMode.SOLO) {
            return true
        }
        return serializeMaterialObject()
    }

    private fun serializeMaterialObject(): Boolean {
        // The path is stored before writing so clearResource can find the file; the catch resets
        // it to empty so a failed write leaves no path behind.
        val materialPath = WhaleTempFileManager.instance.getFilePath("material", WhaleFileType.DRAFT_TYPE_SERIALIZE_MATERIAL)
        this.materialSerializeObjPath = materialPath
        try {
            // The store is filled from materialDetail, and the store, not materialDetail itself,
            // is written with Java object serialization.
            val store = MaterialStore()
            store.makeMaterialV1ToJson(materialDetail)
            val out = ObjectOutputStream(FileOutputStream(File(materialPath)))
            out.writeObject(store)
            out.close()
            return true
        } catch (e: Exception) {
            this.materialSerializeObjPath = ""
            return false
        }
    }

    /**
     * Maps the mode to a string code: DUET gives 1, JingBandDreamBoard gives 3, and SOLO or any
     * other mode gives 0. For example, JingBandDoubleBoard also yields 0.
     */
    fun getRecodeModelType(): String {
        val modeType: String
        when (recordMode) {
            RecordMode.DUET -> {
                modeType = "1"
            }

            RecordMode.SOLO -> {
                modeType = "0"
            }

            RecordMode.JingBandDreamBoard -> {
                modeType = "3"
            }
            else -> {
                modeType = "0"
            }
        }

        return modeType
    }

    // 清理所有的录制过程中的文件
    fun clearResource() {
        // Deletes the recorded PCM, encode, merge, band board and JingBand lyric files plus the
        // material object and wave file; lyricPath and bkgMoviePath are not deleted here.
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.vocalPcmPath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.accompanyPcmPath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.vocalEncodePath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.mergedFilePath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.bandBoardPlayPcmPath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.bandBoardFilePath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.jingBandLyricPath)
        WhaleFileManager.instance.deleteFile(materialSerializeObjPath)
        WhaleFileManager.instance.deleteFile(vocalWavePath)
        WhaleFileManager.instance.deleteFile(recordDetail.mPaths.autoTuneOnePcmPath)
        AsrTempFileManager.instance.setCapacity(0)
    }

    // 检查缓存文件是否是存在的、完整的
    fun isBroken(): Boolean {
        // Checked in order: missing song detail, then a song id of zero or less, then the record
        // detail. The first hit prints a log line, shows a toast in debug builds and returns true.
        if (songDetail == null) {
            println("xxxxxx songDetail == null")
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("songDetail == null")
            }
            return true
        } else if (songDetail!!.id <= 0) {
            println("xxxxxx songDetail.id == null")
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("songDetail.id == null")
            }
            return true
        } else if (recordDetail == null) {
            println("xxxxxx recordDetail == null")
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("recordDetail == null")
            }
            return true
        }

        return false
    }

    // 检测录制过程中，是否有的文件被删除了，例如视频/音频， 这种情况下，也算是文件被损坏了
    fun isFileBroken(): Boolean {
        // The lyric, accompaniment PCM and vocal PCM files are required in all modes. JingBand
        // projects also need the band board file, the board play PCM when a path is set, and for
        // JingBandSingleBoardV6 the JingBand lyric file.
        if (isItemBroken(recordDetail.mPaths.lyricPath)) return true
        if (isItemBroken(recordDetail.mPaths.accompanyPcmPath)) return true
        if (isItemBroken(recordDetail.mPaths.vocalPcmPath)) return true
        if (isJingBandProject()) {
            if (isItemBroken(recordDetail.mPaths.bandBoardFilePath)) return true
            val bandBoardPlayPcmPath = recordDetail.mPaths.bandBoardPlayPcmPath
            // A blank play PCM path is skipped rather than counted as a missing file.
            if (bandBoardPlayPcmPath.isNotBlank()) {
                if (isItemBroken(bandBoardPlayPcmPath)) return true
            }
            if (recordMode == RecordMode.JingBandSingleBoardV6 && isItemBroken(recordDetail.mPaths.jingBandLyricPath)) {
                return true
            }
        }

        return false
    }

    /**
     * A path counts as broken whenever FileUtil.exists returns false, and a debug toast names it.
     */
    private fun isItemBroken(item: String): Boolean {
        if (!FileUtil.exists(item)) {
            print("xxxxx $item not exist")
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("$item not exist")
            }
            return true
        }
        return false
    }

    /**
     * The subclass fixes the generic argument, so Gson can read back ArrayList<Float> despite type
     * erasure.
     */
    private class FloatListTypeToken : TypeToken<ArrayList<Float>>() {}

    /**
     * The write is asynchronous and vocalWavePath is set straight away, so the file may not be on
     * disk yet when this returns; a read made immediately afterwards can get an empty list.
     */
    fun writeVocalWaveSamplesIntoPath(path: String, array: ArrayList<Float>) {
        val json = Gson().toJson(array)
        val file = File(path)
        WhaleFileManager.instance.writeFileAsync(file, json)
        this.vocalWavePath = path
    }

    /**
     * Returns the empty list when the file is absent, its content is empty or the JSON fails to
     * parse; otherwise it returns the parsed list.
     */
    fun readVocalWaveSamples(): ArrayList<Float> {
        val array = ArrayList<Float>()
        if (FileUtil.exists(vocalWavePath)) {
            val file = File(vocalWavePath)
            val json = WhaleFileManager.instance.readFile(file)
            if (json.isNotEmpty()) {
                try {
                    return Gson().fromJson(json, FloatListTypeToken().type)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        return array
    }

    /**
     * Clearing the path after the delete makes later reads return an empty list.
     */
    fun clearVocalWavePath() {
        val file = File(vocalWavePath)
        WhaleFileManager.instance.deleteFile(file)
        vocalWavePath = ""
    }

    /**
     * Cover priority runs in this order: the first gallery item (a video's cover URI or an image's
     * file URI), then the JingBand background URL, then the background movie cover. The demo jpg
     * path is used when the movie path is empty or is the bundled demo mp4. A first item of any
     * other media type falls through to the later cases.
     */
    fun getCoverUrl(): String {
        gallerySelectMediaList?.let {
            if (it.isNotEmpty()) {
                val firstItem = it[0]
                if (firstItem is GalleryVideoMedia) {
                    return firstItem.coverUri.toString()
                } else if (firstItem is GalleryImageMedia) {
                    return ImageLoaderFacade.fileUri(firstItem.path)
                }
            }
        }

        if (isJingBandMode()) {
            return mJingBandBackgroundUrl
        }

        return if (!recordDetail.mPaths.bkgMoviePath.isEmpty() &&
            !TextUtils.equals(
                recordDetail.mPaths.bkgMoviePath,
                ResourceFileManager.registerDirectory().getResourcePath("demo", WhaleFileType.FILE_TYPE_MP4)
            )
        ) {
            mBkgMovie.cover_url
        } else {
            ResourceFileManager.registerDirectory().getResourcePath("demo", WhaleFileType.FILE_TYPE_JPG)
        }
    }

    /**
     * Both conditions must hold, so a JingBand project without a background URL falls back to the
     * movie or demo cover.
     */
    fun isJingBandMode(): Boolean {
        return (recordMode == RecordMode.JingBand || recordMode == RecordMode.JingBandDreamBoard) &&
            mJingBandBackgroundUrl.isNotEmpty()
    }

    fun isLocalMediaWork(): Boolean {
        return gallerySelectMediaList != null && gallerySelectMediaList!!.isNotEmpty()
    }

    /**
     * Unlike isJingBandMode, plain RecordMode.JingBand is not included here, so it gets no band
     * board file checks.
     */
    fun isJingBandProject(): Boolean {
        return RecordMode.JingBandDreamBoard == recordMode
            || RecordMode.JingBandDoubleBoard == recordMode
            || RecordMode.JingBandSingleBoardV6 == recordMode
    }

    fun getRealOffset(): Long {
        return if (isProductAutoTuneOne()) {
            recordDetail.mAudioEffect.autoTuneOneOffset
        } else {
            recordDetail.mAudioEffect.vocalOffset
        }
    }

    // 标准 autoTune
    fun isProductAutoTuneOne(): Boolean {
        // All three conditions must hold: the availability flag passes AutoTuneHelper, the user
        // enabled it, and its PCM file still exists. If that file is deleted, getRealOffset
        // switches back to vocalOffset.
        return AutoTuneHelper.isAutoTuneOneAvailable(recordDetail.mAutoTuneOneAvailable) &&
            recordDetail.mUseAutoTuneOne &&
            FileUtil.exists(recordDetail.mPaths.autoTuneOnePcmPath)
    }

    fun isProductVideo(): Boolean {
        return publishType == PublishType.FastUpload || recordDetail.isBackgroundMovieExists()
    }

    /**
     * 获取上传类型
     */
    fun getPublishMediaType(): Int = if (recordMode == RecordMode.JingBandDreamBoard && isUseDefaultCover){
        // A dream board project that keeps the default cover gets media type 4 without consulting
        // the config manager.
        4
    } else {
        // The enum ordinal is what gets passed, so reordering PublishType changes the value the
        // config manager receives.
        PublishConfigManager.instance.getPublishMediaType(
            publishType.ordinal, gallerySelectMediaList, isProductVideo(), isRhythmMVMode
        )
    }

    companion object {
        // 裁剪模式 默认标记
        const val CUT_MODE_DEFAULT = 0

        // 裁剪模式 用户自定义剪切
        const val CUT_MODE_CUSTOM = 1

        // 歌曲类型 未知
        const val SING_MODE_UNKNOWN = 0

        // 歌曲模式 唱全歌
        const val SING_MODE_FULL = 1

        // 歌曲模式 唱高潮
        const val SING_MODE_HOT = 2

        // 歌曲模式 自定义剪切
        const val SING_MODE_CUSTOM = 3
    }

}
