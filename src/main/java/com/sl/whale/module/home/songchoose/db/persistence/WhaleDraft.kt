/*
 * Defines the Room row that holds one saved recording draft in the "draft" table. A draft carries
 * the chosen song, the recording settings, the paths of intermediate and mixed audio files, mixing
 * volumes and offsets, publish options and band-mode data. Every property is a constructor
 * parameter mapped to a named column, so Room builds instances through this constructor when it
 * reads rows. Text fields are non-null Strings, so a caller must pass a value, even an empty one,
 * for each. Only time has a default, which is the creation moment in milliseconds.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "draft")
data class WhaleDraft(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Long,
    @ColumnInfo(name = "uuid")
    var uuid: String,
    @ColumnInfo(name = "songId")
    var songId: Long,
    @ColumnInfo(name = "songCover")
    var songCover: String,
    @ColumnInfo(name = "songName")
    var songName: String,
    @ColumnInfo(name = "mHeadSet")
    var mHeadSet: Boolean,
    @ColumnInfo(name = "mSingMode")
    var mSingMode: Int,
    @ColumnInfo(name = "mPureVoiceTime")
    var mPureVoiceTime: Long,
    @ColumnInfo(name = "mPureVoiceBeginTime")
    var mPureVoiceBeginTime: Long,
    @ColumnInfo(name = "mPureVoiceEndTime")
    var mPureVoiceEndTime: Long,
    @ColumnInfo(name = "mMergedFilePath")
    var mMergedFilePath: String,
    @ColumnInfo(name = "mAccompanyPath")
    var mAccompanyPath: String,
    @ColumnInfo(name = "mOriginPath")
    var mOriginPath: String,
    @ColumnInfo(name = "mLyricPath")
    var mLyricPath: String,
    @ColumnInfo(name = "mAccompanyPcmPath")
    var mAccompanyPcmPath: String,
    @ColumnInfo(name = "mVocalPcmPath")
    var mVocalPcmPath: String,
    @ColumnInfo(name = "repairAudioPcmPath")
    var repairAudioPcmPath: String,
    @ColumnInfo(name = "midiPath")
    var midiPath: String,
    @ColumnInfo(name = "asrModelTemp")
    var asrModelTemp: String,
    @ColumnInfo(name = "mVocalEncodePath")
    var mVocalEncodePath: String,
    @ColumnInfo(name = "mRecorderSampleRate")
    var mRecorderSampleRate: Int,
    @ColumnInfo(name = "effectType")
    var effectType: Int,
    @ColumnInfo(name = "accompanyVolume")
    var accompanyVolume: Float,
    @ColumnInfo(name = "vocalVolume")
    var vocalVolume: Float,
    @ColumnInfo(name = "vocalOffset")
    var vocalOffset: Long,
    @ColumnInfo(name = "repairOffset")
    var repairOffset: Long,
    @ColumnInfo(name = "mChannels")
    var mChannels: Int,
    @ColumnInfo(name = "trace_id")
    var traceID: String,
    @ColumnInfo(name = "bucket")
    var bucket: String,
    @ColumnInfo(name = "refer")
    var refer: String,
    @ColumnInfo(name = "time")
    var time: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "bgId")
    var bgId: Long,
    @ColumnInfo(name = "vocalGain")
    var vocalGain: Float,
    @ColumnInfo(name = "bgMoviePath")
    var bgMoviePath: String,
    @ColumnInfo(name = "recordMode")
    var recordMode: String,
    @ColumnInfo(name = "duetPitchLevel")
    var accompanyPitchLevel: Int,
    @ColumnInfo(name = "materialObjPath")
    var materialObjPath: String,
    @ColumnInfo(name = "vocalWavePath")
    var vocalWavePath: String,
    @ColumnInfo(name = "repairAvailable")
    var repairAvailable: Boolean,
    @ColumnInfo(name = "repairComplete")
    var repairComplete: Boolean,
    @ColumnInfo(name = "useRepair")
    var useRepair: Boolean,
    @ColumnInfo(name = "autoTuneInfo")
    var autoTuneInfo: String,
    @ColumnInfo(name = "stuckPointFilePath")
    var stuckPointFilePath: String,
    @ColumnInfo(name = "isPublishing")
    var isPublishing: Boolean,
    @ColumnInfo(name = "gallerySelectMediaList")
    var gallerySelectMediaList: String,
    @ColumnInfo(name = "isRhythmMVMode")
    var isRhythmMVMode: Boolean,
    @ColumnInfo(name = "userVideoName")
    var userVideoName: String,
    @ColumnInfo(name = "publishDesc")
    var publishDesc: String,
    @ColumnInfo(name = "isPrivate")//是否私密
    var isPrivate: Boolean,
    @ColumnInfo(name = "isOpenDuet")//是否开启合唱
    var isOpenDuet: Boolean,
    @ColumnInfo(name = "topic")//话题
    var topic: String,
    @ColumnInfo(name = "atUserExtra")//@好友
    var atUserExtra: String,
    //--------乐队模式-----
    @ColumnInfo(name = "bandBoardPlayPcmPath")//乐队模拟器合成时的伴奏音乐
    var bandBoardPlayPcmPath: String,
    @ColumnInfo(name = "bandBoardFilePath")//乐队模拟器合成时的和弦音乐
    var bandBoardFilePath: String,
    @ColumnInfo(name = "jingBandLyricPath")//乐队模式歌词
    var jingBandLyricPath: String,
    @ColumnInfo(name = "mJingBandBackgroundUrl")//乐队模式可变背景
    var mJingBandBackgroundUrl: String,
    @ColumnInfo(name = "mJingBandChordVolume")//乐队模式和弦音量
    var mJingBandChordVolume: Float,
    @ColumnInfo(name = "mJingBandAccompanyVolume")//乐队模式伴奏音量
    var mJingBandAccompanyVolume: Float,
    @ColumnInfo(name = "playInstId")
    var playInstId: String,
    @ColumnInfo(name = "genreId")
    var genreId: Int,
    @ColumnInfo(name = "mJingBandV5LyricEndTime")//结束的时间
    var mJingBandV5LyricEndTime: Long,
    @ColumnInfo(name = "mJingBandLyricInfo")//V5歌词
    var mJingBandLyricInfo: String
) {
    // Replaces the generated data-class text for logging. equals, hashCode and copy are still
    // generated and still use every constructor property. Since all properties are var, changing
    // one after an instance is placed in a hash-based set or map changes its hashCode. This text
    // lists only the fields written out below. isPublishing, gallerySelectMediaList,
    // isRhythmMVMode, userVideoName, publishDesc, isPrivate, isOpenDuet, topic, atUserExtra,
    // jingBandLyricPath, mJingBandV5LyricEndTime and mJingBandLyricInfo do not appear. A new
    // property shows up here only if it is added by hand.
    override fun toString(): String {
        // Values are interpolated as they stand, and String fields are wrapped in single quotes.
        // mJingBandChordVolume, mJingBandAccompanyVolume and genreId are also quoted though they
        // are numeric, so a genreId of 3 prints as genreId='3'. The separators before
        // mJingBandAccompanyVolume and playInstId have no following space.
        return "WhaleDraft(id=$id, uuid='$uuid', songId=$songId, songCover='$songCover'" +
                ", songName='$songName', mHeadSet=$mHeadSet, mSingMode=$mSingMode" +
                ", mPureVoiceTime=$mPureVoiceTime, mPureVoiceBeginTime=$mPureVoiceBeginTime" +
                ", mPureVoiceEndTime=$mPureVoiceEndTime, mMergedFilePath='$mMergedFilePath'" +
                ", mAccompanyPath='$mAccompanyPath', mOriginPath='$mOriginPath', mLyricPath='$mLyricPath'" +
                ", mAccompanyPcmPath='$mAccompanyPcmPath', mVocalPcmPath='$mVocalPcmPath'" +
                ", repairAudioPcmPath='$repairAudioPcmPath', midiPath='$midiPath', asrModelTemp='$asrModelTemp'" +
                ", mVocalEncodePath='$mVocalEncodePath', mRecorderSampleRate=$mRecorderSampleRate" +
                ", effectType=$effectType, accompanyVolume=$accompanyVolume, vocalVolume=$vocalVolume" +
                ", vocalOffset=$vocalOffset, repairOffset=$repairOffset, mChannels=$mChannels" +
                ", traceID='$traceID', bucket='$bucket', refer='$refer', time=$time, bgId=$bgId" +
                ", vocalGain=$vocalGain, bgMoviePath='$bgMoviePath', recordMode='$recordMode'" +
                ", accompanyPitchLevel=$accompanyPitchLevel, materialObjPath='$materialObjPath'" +
                ", vocalWavePath='$vocalWavePath', repairAvailable=$repairAvailable" +
                ", repairComplete=$repairComplete, useRepair=$useRepair, autoTuneInfo='$autoTuneInfo'" +
                ", stuckPointFilePath='$stuckPointFilePath', bandBoardPlayPcmPath='$bandBoardPlayPcmPath'" +
                ", bandBoardFilePath='$bandBoardFilePath', mJingBandBackgroundUrl='$mJingBandBackgroundUrl'" +
                ", mJingBandChordVolume='$mJingBandChordVolume',mJingBandAccompanyVolume='$mJingBandAccompanyVolume'" +
                ",playInstId='$playInstId', genreId='$genreId')"
    }
}
