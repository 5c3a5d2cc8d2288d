/*
 * Persists karaoke recording projects as database drafts and restores them. Saving first copies
 * each recording's working files (accompaniment and vocal PCM, lyric, background movie, vocal
 * wave, repair data and optional band-board files) into per-draft locations and rewrites the
 * draft's paths to those copies. Only then does it insert or update the row; a copy failure is
 * logged and sent as a tracking event instead. convertProjectToDraft and convertDraftToProject map
 * fields between KtvProject and WhaleDraft, storing lists and tuning data as JSON strings and
 * decoding them back. The draft id travels through mFromDraftId, so a project reopened from a
 * draft is saved over the same row.
 */
package com.sl.whale.module.home.songchoose.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.manager.file.WhaleDraftFileManager
import com.sl.whale.manager.file.WhaleFileType
import com.sl.whale.module.feed.comment.model.TextExtra
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDatabase
import com.sl.whale.module.home.songchoose.db.persistence.WhaleDraft
import com.sl.whale.module.produce.autotune.AutoTuneInfo
import com.sl.whale.module.produce.record.data.AudioEffectModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.data.MaterialDetail
import com.sl.whale.module.produce.record.data.MaterialDetailV1
import com.sl.whale.module.produce.record.data.MaterialStore
import com.sl.whale.module.produce.record.data.PublishInfo
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.util.ArrayList
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * Singleton reached through instance; the private constructor keeps other code from creating more.
 */
class WhaleDraftHelper private constructor() {

    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one object.
         */
        val instance: WhaleDraftHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WhaleDraftHelper() }

        // returned by saveDraft when copying the draft files failed
        var cachedTimestamp: Long = -2L
            /**
             * Nothing in this class reassigns it, so a failed copy reports -2 to subscribers.
             */
            private set
    }

    /**
     * Emits one Long: the DAO's update or insert result when every file copy succeeds, otherwise
     * cachedTimestamp. Files are copied before the row is written so the stored paths already name
     * the copies. No scheduler is applied here, so the disk and database work runs on whichever
     * thread subscribes.
     */
    @SuppressLint("CheckResult")
    fun saveDraft(draft: WhaleDraft) = Observable.create(ObservableOnSubscribe<Long> {
        val result = if (copyDraftFiles(draft)) {
            // An existing row with this id, as when convertProjectToDraft reused mFromDraftId, is
            // updated; otherwise a new row is inserted.
            if (WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao()
                    .getDraftById(draft.id) != null) {
                WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().update(draft)
            } else {
                WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().insert(draft)
            }
        } else {
            cachedTimestamp
        }
        it.onNext(result)
    })

    /**
     * Same insert-or-update choice as saveDraft, but synchronous on the caller's thread and
     * without copying files, so the draft's paths are stored as they are.
     */
    @SuppressLint("CheckResult")
    fun upsertDraft(draft: WhaleDraft) {
        if (WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().getDraftById(draft.id) != null) {
            WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().update(draft)
        } else {
            WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().insert(draft)
        }
    }
    
   /**
    * Returns the rows the DAO's publishing query matches for the flag true; runs synchronously on
    * the caller's thread.
    */
   fun getPublishingDrafts(): List<WhaleDraft> {
       val list = WhaleDatabase.getInstance(ContextUtil.getContext())
           .whaleDraftDao()
           .getPublishingDraft(true)
       return list
   }
    
    /**
     * Synchronous lookup by id; yields null when no row has that id, which updateDraftIfExists
     * relies on.
     */
    fun getDraftById2(id: Long) = WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().getDraftById(id)

    /**
     * Runs the existence check and update through RxSchedulers.ioThenMain and emits only when the
     * row exists, so it never creates a draft. The subscription passes no callbacks, so callers
     * receive no result.
     */
    @SuppressLint("CheckResult")
    fun updateDraftIfExists(draft: WhaleDraft) {
        Observable.create(ObservableOnSubscribe<WhaleDraft> {
            if (getDraftById2(draft.id) != null) {
                WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().update(draft)
                it.onNext(draft)
            }
        }).compose(RxSchedulers.ioThenMain())
            .subscribe()
    }


    /**
     * Copies the draft's working files to destinations from WhaleDraftFileManager and returns
     * whether every copy succeeded. Most destinations are keyed by draft.id, but the background
     * movie is keyed by bgId and the lyric by songId. The core paths are switched to the copies
     * only after the try block finishes. The repair and band-board paths, however, are reassigned
     * inside the try and stay changed if a later copy throws.
     */
    private fun copyDraftFiles(draft: WhaleDraft): Boolean {
        val accCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_ACCOMPANY_PCM))
        val vocalCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_VOCAL_PCM))
        val aacCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_VOCAL_ENCODED_AAC))
        val bkgMovieCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.bgId.toString(), WhaleFileType.DRAFT_TYPE_BKG_MOVIE))
        val lrcCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.songId.toString(), WhaleFileType.DRAFT_TYPE_LYRIC))
        val materialObjCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_SERIALIZE_MATERIAL))
        val vocalWaveCopyPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.FILE_TYPE_VOCAL_WAVE))
        val repairAudioTempPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_ASR_TEMP))
        val repairMidiPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.FILE_TYPE_MIDI))
        val repairAudioPcmPath = File(WhaleDraftFileManager.getInstance()
            .getFilePath(draft.id.toString(), WhaleFileType.DRAFT_TYPE_REPAIR_PCM))

        // Progress marker, updated just before each copy so a failure reports the step that threw;
        // for example, an exception while copying the vocal PCM leaves it at "pcm".
        var copyType = "acc"

        try {
            FileUtil.copyFile(File(draft.mAccompanyPcmPath), accCopyPath)
            copyType = "pcm"
            FileUtil.copyFile(File(draft.mVocalPcmPath), vocalCopyPath)
            copyType = "bgMovie"
            FileUtil.copyFile(File(draft.bgMoviePath), bkgMovieCopyPath)
            copyType = "lyric"
            FileUtil.copyFile(File(draft.mLyricPath), lrcCopyPath)
            copyType = "vocalWave"
            FileUtil.copyFile(File(draft.vocalWavePath), vocalWaveCopyPath)
            // Repair data is copied only when repair is available; the repaired PCM also needs
            // repairComplete.
            if (draft.repairAvailable) {
                copyType = "asrModelTemp"
                WhaleFileManager.getInstance().copyFolder(File(draft.asrModelTemp), repairAudioTempPath)
                copyType = "midi"
                FileUtil.copyFile(File(draft.midiPath), repairMidiPath)
                if (draft.repairComplete) {
                    copyType = "repair_audio_pcm"
                    FileUtil.copyFile(File(draft.repairAudioPcmPath), repairAudioPcmPath)
                }
                // These three paths are pointed at the per-draft locations even when
                // repairComplete is false and the repaired PCM was not copied.
                draft.repairAudioPcmPath = repairAudioPcmPath.absolutePath
                draft.asrModelTemp = repairAudioTempPath.absolutePath
                draft.midiPath = repairMidiPath.absolutePath

            }
            // 保存资源 obj 文件
            if (!TextUtils.isEmpty(draft.materialObjPath)) {
                // The serialized material file is moved rather than copied: the source is deleted
                // once its copy succeeds.
                copyType = "materialObj"
                FileUtil.copyFile(File(draft.materialObjPath), materialObjCopyPath)
                FileUtil.deleteFile(draft.materialObjPath)
            }
            //京剧板 演奏记录PCM
            if (!TextUtils.isEmpty(draft.bandBoardPlayPcmPath)){
                // Optional file: copied only when a path is set, and the draft field is switched
                // to the copy straight away, before any later step can fail.
                val bandBoardPlayPcmFile = File(
                    WhaleDraftFileManager.getInstance().getFilePath(
                        draft.id.toString(),
                        WhaleFileType.DRAFT_TYPE_JING_BAND_PCM))
                copyType="boardPlayPcm"
                FileUtil.copyFile(File(draft.bandBoardPlayPcmPath),bandBoardPlayPcmFile)
                draft.bandBoardPlayPcmPath = bandBoardPlayPcmFile.path
                LogTrack.log("WhaleDraftHelper", "bandBoardPlayPcmPath - " + draft.bandBoardPlayPcmPath)
            }
            //京剧板 录制数据文件
            if (!TextUtils.isEmpty(draft.bandBoardFilePath)){
                // Same pattern as the band-board PCM above, with its own file type under the draft
                // id.
                val bandBoardFile = File(
                    WhaleDraftFileManager.getInstance().getFilePath(
                        draft.id.toString(),
                        WhaleFileType.FILE_TYPE_JING_BAND))
                copyType = "bandBoard"
                FileUtil.copyFile(File(draft.bandBoardFilePath),bandBoardFile)
                draft.bandBoardFilePath = bandBoardFile.path
                LogTrack.log("WhaleDraftHelper", "bandBoardFilePath - " + draft.bandBoardFilePath)
            }
            //京腔词
            if (!TextUtils.isEmpty(draft.jingBandLyricPath)){
                val jingBandLyricF = File(
                    WhaleDraftFileManager.getInstance().getFilePath(
                        draft.id.toString(),
                        WhaleFileType.FILE_JING_BAND_LYRIC))
                copyType="bandBoardLyric"
                FileUtil.copyFile(File(draft.jingBandLyricPath),jingBandLyricF)
                draft.jingBandLyricPath = jingBandLyricF.path
                LogTrack.log("WhaleDraftHelper", "jingBandLyricPath - " + draft.jingBandLyricPath)
            }

        } catch (e: Exception) {
            // Any exception ends the whole save: the failing step is logged and sent as a tracking
            // event, and false makes saveDraft emit cachedTimestamp without touching the database.
            LogTrack.log("WhaleDraftHelper", "copyType - " + copyType + " -- Exception - " + e)
            reportSaveFailure(e.message, copyType, draft)
            return false
        }
        // Reached only when every copy succeeded; from here the draft's core paths name the
        // per-draft locations, which saveDraft then stores.
        draft.mAccompanyPcmPath = accCopyPath.path
        draft.mVocalPcmPath = vocalCopyPath.path
        draft.mVocalEncodePath = aacCopyPath.path
        draft.bgMoviePath = bkgMovieCopyPath.path
        draft.materialObjPath = materialObjCopyPath.path
        draft.mLyricPath = lrcCopyPath.path
        draft.vocalWavePath = vocalWaveCopyPath.path
        return true
    }

    /**
     * Builds the failure parameters from a module label, the exception message (empty when null)
     * and the failing copy step, then hands them on for user and song fields.
     */
    private fun reportSaveFailure(msg: String?, copyType: String, draft: WhaleDraft) {
        val params: HashMap<String, String> = HashMap()
        params["module"] = "作品保存草稿失败"
        params["reason"] = msg ?: ""
        params["copy_type"] = copyType
        sendSaveFailureTrack(params, draft)
    }

    /**
     * Adds user id, song name and song id to the map it is given, mutating it, and sends the whole
     * map as one user-track event.
     */
    private fun sendSaveFailureTrack(params: HashMap<String, String>, draft: WhaleDraft) {

        params["user_id"] = UserManager.getInstance().userId
        params["song_name"] = draft.songName.toString()
        params["song_id"] = draft.songId.toString()

        UtTrackHelper.sendEvent("19999", "唱歌完成页", "", params, "")
    }


    /**
     * Emits the DAO's page for the arguments 0, 100 and false. Any Throwable from the query is
     * swallowed and an empty list is emitted instead, so subscribers see no drafts rather than an
     * error. Like saveDraft, it runs on the subscribing thread.
     */
    fun loadDraftPage() = Observable.create(
        ObservableOnSubscribe<List<WhaleDraft>> {
            val draftList = try {
                WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().getDraftByPage(0, 100, false)
            } catch (e: Throwable) {
                mutableListOf<WhaleDraft>()
            }
            it.onNext(draftList)
        }
    )

    /**
     * Synchronous delete on the caller's thread.
     */
    fun deleteDraft(draft: WhaleDraft) {
        WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().delete(draft)
    }

    /**
     * Emits the DAO's Int result for the delete; no scheduler is applied here.
     */
    fun deleteDraftAsync(draft: WhaleDraft) = Observable.create<Int> {
        it.onNext(WhaleDatabase.getInstance(ContextUtil.getContext()).whaleDraftDao().delete(draft))
    }

    /**
     * Restores material data from a Java-serialized file. An empty path, a read failure, or an
     * object that neither is nor converts to MaterialDetailV1 all yield a new empty
     * MaterialDetailV1, so callers never get null.
     */
    private fun loadMaterialDetail(materialObjPath: String?): MaterialDetailV1 {
        return if (TextUtils.isEmpty(materialObjPath)) {
            MaterialDetailV1()
        } else {
            var materialDetailV1: Any? = null
            try {
                val stream = ObjectInputStream(FileInputStream(File(materialObjPath)))
                val any = stream.readObject()
                materialDetailV1 = any
                // Older serialized forms are converted: a MaterialDetail goes through a new
                // MaterialStore, and a MaterialStore converts itself. Any other object passes
                // through and is kept only if it already is a MaterialDetailV1.
                materialDetailV1 = if (any is MaterialDetail) {
                    MaterialStore().makeMaterialToMaterialV1(any)
                } else if (any is MaterialStore) {
                    any.makeJsonToMaterialV1()
                } else {
                    any
                }
            } catch (e: Exception) {
            }

            (materialDetailV1 as? MaterialDetailV1) ?: MaterialDetailV1()
        }
    }

    /**
     * Builds a new WhaleDraft snapshot of the project without copying files, so its paths still
     * name the project's working files until saveDraft copies them. project.songDetail must be
     * non-null, since it is dereferenced with !!.
     */
    fun convertProjectToDraft(project: KtvProject): WhaleDraft {
        val newDraft = WhaleDraft()

        // A serialization failure stores an empty string here.
        val autoTuneS = try {
            Gson().toJson(project.autoTuneInfo)
        } catch (e: Exception) {
            ""
        }
        // A null or empty media list is stored as an empty string. Otherwise it is stored as JSON,
        // which convertDraftToProject reads back expecting a mediaType field in each element.
        val galleryMediaListS = if(project.gallerySelectMediaList.isNullOrEmpty()) "" else GsonHelper.toJson2(project.gallerySelectMediaList)
        // Reusing the source draft's id makes saveDraft update that row; a fresh project gets the
        // current time in milliseconds as its id.
        val id = if (project.fromDraft()) {
            project.mFromDraftId
        } else {
            System.currentTimeMillis()
        }

        newDraft.id = id
        newDraft.uuid = project.uuid
        newDraft.songId = project.songDetail!!.id

        newDraft.songName = project.songDetail!!.title ?: ""

        // The song cover comes from the background movie; convertDraftToProject writes it back to
        // both the song detail and the background movie.
        newDraft.songCover = project.mBkgMovie.cover_url
        newDraft.mHeadSet = project.recordDetail.mHeadSet
        newDraft.mSingMode = project.recordDetail.mSingMode
        newDraft.mPureVoiceTime = project.recordDetail.mPureVoiceTime
        newDraft.mPureVoiceBeginTime = project.recordDetail.mPureVoiceBeginTime
        newDraft.mPureVoiceEndTime = project.recordDetail.mPureVoiceEndTime

        newDraft.mMergedFilePath = project.recordDetail.mPaths.mergedFilePath
        newDraft.mAccompanyPath = project.recordDetail.mPaths.accompanyPath
        newDraft.mOriginPath = project.recordDetail.mPaths.originPath
        newDraft.mLyricPath = project.recordDetail.mPaths.lyricPath
        newDraft.mAccompanyPcmPath = project.recordDetail.mPaths.accompanyPcmPath

        newDraft.mRecorderSampleRate = project.recordDetail.mRecorderSampleRate
        newDraft.mVocalPcmPath = project.recordDetail.mPaths.vocalPcmPath
        newDraft.repairAudioPcmPath = project.recordDetail.mPaths.autoTuneOnePcmPath
        newDraft.midiPath = project.recordDetail.mPaths.midiPath
        newDraft.asrModelTemp = project.recordDetail.mPaths.asrModelTemp
        newDraft.mVocalEncodePath = project.recordDetail.mPaths.vocalEncodePath
        //京剧板 存入路径
        newDraft.bandBoardPlayPcmPath = project.recordDetail.mPaths.bandBoardPlayPcmPath
        newDraft.bandBoardFilePath = project.recordDetail.mPaths.bandBoardFilePath
        newDraft.jingBandLyricPath = project.recordDetail.mPaths.jingBandLyricPath
        newDraft.mJingBandBackgroundUrl = project.mJingBandBackgroundUrl
        newDraft.mJingBandChordVolume = project.recordDetail.mJingBandChordVolume
        newDraft.mJingBandAccompanyVolume = project.recordDetail.mJingBandAccompanyVolume
        // A missing instrument model stores an empty id.
        newDraft.playInstId = project.mPlayInstModel?.playInstId ?:"" //乐器id
        newDraft.genreId = project.mJingEasyGenreModel.genreId
        newDraft.mJingBandV5LyricEndTime = project.recordDetail.mJingBandV5LyricEndTime
        newDraft.effectType = project.recordDetail.mAudioEffect.mEffectStyleId
        newDraft.accompanyVolume = project.recordDetail.mAudioEffect.accompanyVolume
        newDraft.vocalVolume = project.recordDetail.mAudioEffect.vocalVolume
        newDraft.vocalOffset = project.recordDetail.mAudioEffect.vocalOffset
        newDraft.repairOffset = project.recordDetail.mAudioEffect.autoTuneOneOffset
        newDraft.mChannels = project.recordDetail.mChannels
        newDraft.refer = project.mRefer
        newDraft.traceID = project.mTraceId
        newDraft.bucket = project.mBucket
        newDraft.bgId = project.songDetail!!.bkgID
        newDraft.vocalGain = project.recordDetail.mAudioEffect.vocalGain
        newDraft.bgMoviePath = project.recordDetail.mPaths.bkgMoviePath

        newDraft.recordMode = project.recordMode.name
        // One column holds the pitch for either mode: SOLO stores the record detail's
        // accompaniment pitch, and any other mode stores duetPitchLevel. convertDraftToProject
        // routes it back by the same test.
        newDraft.accompanyPitchLevel = if (project.recordMode == RecordMode.SOLO) {
            project.recordDetail.mAccompanyPitch
        } else {
            project.duetPitchLevel
        }

        newDraft.materialObjPath = project.materialSerializeObjPath
        newDraft.vocalWavePath = project.vocalWavePath
        newDraft.repairAvailable = project.recordDetail.mAutoTuneOneAvailable
        newDraft.repairComplete = project.recordDetail.mAutoTuneOneComplete
        newDraft.useRepair = project.recordDetail.mUseAutoTuneOne
        newDraft.stuckPointFilePath = project.recordDetail.mPaths.stuckPointFilePath
        newDraft.gallerySelectMediaList = galleryMediaListS
        newDraft.isRhythmMVMode = project.isRhythmMVMode
        // Missing publish info falls back to empty strings and false.
        newDraft.userVideoName = project.publishInfo?.userVideoName ?: ""
        newDraft.publishDesc = project.publishInfo?.publishDesc ?: ""
        newDraft.isPrivate = project.publishInfo?.isPrivate ?: false
        newDraft.isOpenDuet = project.publishInfo?.isOpenDuet ?: false
        newDraft.topic = project.publishInfo?.topic ?: ""
        val atUserList = project.publishInfo?.atUserExtra
        // Mentions are stored as JSON only when the list is non-empty, and read back with
        // TextExtraListType.
        newDraft.atUserExtra = if(atUserList.isNullOrEmpty()) "" else GsonHelper.toJson2(project.publishInfo?.atUserExtra)
        newDraft.autoTuneInfo = autoTuneS
        return newDraft
    }

    /**
     * Rebuilds a KtvProject from a stored draft, the inverse of convertProjectToDraft; fields the
     * draft does not store keep KtvProject's defaults. It throws IllegalArgumentException from
     * valueOf if recordMode holds a name RecordMode does not define.
     */
    fun convertDraftToProject(draft: WhaleDraft): KtvProject {
        val project = KtvProject()
        project.uuid = draft.uuid
        project.songDetail = KTVSongDetailResp()
        project.songDetail!!.id = draft.songId
        project.songDetail!!.title = draft.songName
        project.songDetail!!.cover = draft.songCover
        project.songDetail!!.bkgID = draft.bgId

        project.recordDetail.mPaths.accompanyPath = draft.mAccompanyPath
        project.recordDetail.mPaths.originPath = draft.mOriginPath
        project.recordDetail.mPaths.lyricPath = draft.mLyricPath
        project.recordDetail.mPaths.accompanyPcmPath = draft.mAccompanyPcmPath
        project.recordDetail.mPaths.vocalPcmPath = draft.mVocalPcmPath
        project.recordDetail.mPaths.vocalEncodePath = draft.mVocalEncodePath
        project.recordDetail.mRecorderSampleRate = draft.mRecorderSampleRate
        project.recordDetail.mPaths.bkgMoviePath = draft.bgMoviePath
        project.recordDetail.mHeadSet = draft.mHeadSet
        project.recordDetail.mPureVoiceTime = draft.mPureVoiceTime
        project.recordDetail.mPureVoiceBeginTime = draft.mPureVoiceBeginTime
        project.recordDetail.mPureVoiceEndTime = draft.mPureVoiceEndTime
        project.recordDetail.mPaths.mergedFilePath = draft.mMergedFilePath
        project.recordDetail.mSingMode = draft.mSingMode

        // A fresh effect model is installed first, so effect fields the draft does not store take
        // AudioEffectModel's defaults rather than the project's.
        project.recordDetail.mAudioEffect = AudioEffectModel()
        project.recordDetail.mAudioEffect.mEffectStyleId = draft.effectType
        project.recordDetail.mAudioEffect.accompanyVolume = draft.accompanyVolume
        project.recordDetail.mAudioEffect.vocalVolume = draft.vocalVolume
        project.recordDetail.mAudioEffect.vocalOffset = draft.vocalOffset
        project.recordDetail.mAudioEffect.vocalGain = draft.vocalGain

        project.recordDetail.mAutoTuneOneAvailable = draft.repairAvailable
        project.recordDetail.mAutoTuneOneComplete = draft.repairComplete
        project.recordDetail.mUseAutoTuneOne = draft.useRepair
        project.recordDetail.mChannels = draft.mChannels


        project.recordDetail.mAudioEffect.autoTuneOneOffset = draft.repairOffset
        project.recordDetail.mPaths.autoTuneOnePcmPath = draft.repairAudioPcmPath
        project.recordDetail.mPaths.midiPath = draft.midiPath
        project.recordDetail.mPaths.asrModelTemp = draft.asrModelTemp

        project.recordDetail.mPaths.stuckPointFilePath = draft.stuckPointFilePath

        //京剧板 取出路径
        project.recordDetail.mPaths.bandBoardPlayPcmPath = draft.bandBoardPlayPcmPath
        project.recordDetail.mPaths.bandBoardFilePath = draft.bandBoardFilePath
        project.recordDetail.mPaths.jingBandLyricPath = draft.jingBandLyricPath
        project.mJingBandBackgroundUrl = draft.mJingBandBackgroundUrl
        project.recordDetail.mJingBandChordVolume = draft.mJingBandChordVolume
        project.recordDetail.mJingBandAccompanyVolume = draft.mJingBandAccompanyVolume
        project.recordDetail.mJingBandV5LyricEndTime = draft.mJingBandV5LyricEndTime

        // Safe call: the instrument id is applied only if the new project already has a play
        // instrument model; otherwise it is dropped.
        project.mPlayInstModel?.playInstId = draft.playInstId //乐器id
        project.mJingEasyGenreModel.genreId = draft.genreId


        // null when the stored string is empty or cannot be parsed
        val galleryMediaList: ArrayList<BaseGalleryMedia>? = try {
            val mediaListStr = draft.gallerySelectMediaList
            if(mediaListStr.isNullOrEmpty()){
                null
            } else {
                val mediaList = ArrayList<BaseGalleryMedia>()
                // Text that parses but is not a JSON array leaves the list empty rather than null.
                val jsonArray = JsonParser().parse(mediaListStr) as? JsonArray
                jsonArray?.forEach {
                    val jsonObject = it.asJsonObject
                    // A missing mediaType throws, which the catch turns into a null list; elements
                    // whose type is neither Image nor Video are skipped.
                    val mediaType = jsonObject["mediaType"].asString
                    if (mediaType == GalleryMediaType.Image.name) {
                        val object3 = jsonObject.toString()
                        val image = GsonHelper.fromJson2(object3, GalleryImageMedia::class.java)
                        mediaList.add(image)
                    } else if (mediaType == GalleryMediaType.Video.name) {
                        val object3 = jsonObject.toString()
                        val video = GsonHelper.fromJson2(object3, GalleryVideoMedia::class.java)
                        mediaList.add(video)
                    }
                }
                mediaList
            }
        } catch (e: Exception) {
            null
        }
        project.gallerySelectMediaList = galleryMediaList

        project.isRhythmMVMode = draft.isRhythmMVMode
        val atUserExtra = draft.atUserExtra
        // Arguments follow PublishInfo's constructor order; mentions are decoded only from a
        // non-empty string, otherwise null.
        project.publishInfo = PublishInfo(
            draft.userVideoName,      //userVideoName
            draft.publishDesc,               //publishDesc
            draft.isPrivate,             //isPrivate
            draft.isOpenDuet,              // isOpenDuet
            draft.topic,                   //topic
            if (atUserExtra != null && atUserExtra.length > 0) {
                // A malformed mention string is not caught here, so its parse exception reaches
                // the caller.
                GsonHelper.getInstance().fromJson<List<TextExtra>>(atUserExtra, TextExtraListType().type)
            } else {
                null
            }           //atUserExtra
        )

        // Keeping the draft id lets a later convertProjectToDraft reuse it, so saving updates this
        // row instead of creating a new draft.
        project.mFromDraftId = draft.id
        project.mBkgMovie.id = draft.bgId
        project.mBkgMovie.cover_url = draft.songCover
        project.mRefer = draft.refer
        project.mTraceId = draft.traceID
        project.mBucket = draft.bucket
        project.vocalWavePath = draft.vocalWavePath

        // An empty recordMode defaults to SOLO; otherwise the stored enum name is looked up.
        project.recordMode = if (TextUtils.isEmpty(draft.recordMode)) {
            RecordMode.SOLO
        } else {
            RecordMode.valueOf(draft.recordMode)
        }
        if (project.recordMode == RecordMode.SOLO) {
            project.recordDetail.mAccompanyPitch = draft.accompanyPitchLevel
        } else {
            project.duetPitchLevel = draft.accompanyPitchLevel
        }

        // 谱子
        project.materialSerializeObjPath = draft.materialObjPath
        // Never null, since loadMaterialDetail falls back to an empty MaterialDetailV1.
        project.materialDetail = loadMaterialDetail(draft.materialObjPath)

        try {
            // A parse failure is ignored, leaving the project's default autoTuneInfo in place.
            project.autoTuneInfo = Gson().fromJson(draft.autoTuneInfo, AutoTuneInfo::class.java)
        } catch (e: Exception) {
        }

        return project
    }


}
