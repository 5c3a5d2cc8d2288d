/*
 * Holds one song's details as Gson maps them from JSON. Most fields list an alternate key, so
 * either a camelCase or a snake_case name fills the same property. Because every property has an
 * initializer, a key missing from the JSON leaves its Kotlin default. The methods at the end work
 * out the hot-fragment ranges and durations from these values, and check whether the band
 * resources are complete.
 */
package com.sl.whale.module.produce.record.repo

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel

import java.io.Serializable

class KTVSongDetailResp: Serializable {

    @SerializedName(value = "id")
    var id: Long = 0

    @SerializedName(value = "title")
    var title: String? = ""            //乐曲名

    @SerializedName(value = "artist")
    var artist: String? = ""           //乐曲作者

    /**
     * The property name differs from the primary key urlRawAccompany, and the alternate
     * url_raw_accompany also fills it.
     */
    @SerializedName(value = "urlRawAccompany", alternate = ["url_raw_accompany"])
    var url_raw_accompany: String? = ""        //无导声伴奏

    /**
     * Only the snake_case key is read here, unlike the neighbouring URL fields, which also accept
     * camelCase.
     */
    @SerializedName(value = "url_raw_origin")
    var urlRawOrigin: String? = ""        //无导声原始音频

    @SerializedName(value = "urlOrigin", alternate = ["url_origin"])
    var urlOrigin: String? = ""            //带导声歌曲的url

    @SerializedName(value = "urlLyricTrc", alternate = ["url_lyric_trc"])
    var urlLyricTrc: String? = ""        //带导声歌词的url

    @SerializedName(value = "duration")
    var duration: Long = 0L                //带导声歌曲的时长

    @SerializedName(value = "bkgId", alternate = ["bkg_id"])
    var bkgID: Long = 0L         //配套的背景ID

    /**
     * The six voice_modify_* fields have no alternate names, so only these exact keys fill them.
     */
    @SerializedName(value = "voice_modify_female_hmm_model")
    var voice_modify_female_hmm_model: String? = ""

    @SerializedName(value = "voice_modify_female_dict_phones")
    var voice_modify_female_dict_phones: String? = ""

    @SerializedName(value = "voice_modify_female_monophones")
    var voice_modify_female_monophones: String? = ""

    @SerializedName(value = "voice_modify_male_hmm_model")
    var voice_modify_male_hmm_model: String? = ""

    @SerializedName(value = "voice_modify_male_dict_phones")
    var voice_modify_male_dict_phones: String? = ""

    @SerializedName(value = "voice_modify_male_monophones")
    var voice_modify_male_monophones: String? = ""

    @SerializedName(value = "blocked")
    var blocked = 0

    /**
     * Gson parses a numeric JSON value into this Float, and a missing key leaves 0.
     */
    @SerializedName(value = "lyricStarttime",alternate = ["lyricstarttime"])
    var lyricStartTime = 0f

    @SerializedName(value = "lyricEndtime",alternate = ["lyricendtime"])
    var lyricEndTime = 0f

    @SerializedName(value = "lyricStartline",alternate = ["lyric_startline"])
    var lyricStartline = 0f

    @SerializedName("meter_json")
    var meterJson: String? = ""   // meter 的 json 数据拼接的字符串

    @SerializedName(value = "hotStartTime", alternate = ["hot_start_time"])
    var hotStartTime = 0L               // 热门片段音频的开始时间

    @SerializedName(value = "hotEndTime", alternate = ["hot_end_time"])
    var hotEndTime = 0L               // 热门片段音频的结束时间

    /**
     * Defaults to 1 rather than 0, so a response without is_newest still reads as 1.
     */
    @SerializedName(value = "is_newest")
    var isNewest: Long = 1

    @SerializedName(value = "uploaderName", alternate = ["uploader_name"])
    var uploaderName: String? = ""

    /**
     * The property name autoTuneOneAvailable differs from both JSON keys.
     */
    @SerializedName(value = "autoTuneAvailable", alternate = ["auto_tune_available"])
    var autoTuneOneAvailable = 0

    @SerializedName(value = "coverUrl", alternate = ["cover"])
    var cover: String? = ""

    @SerializedName(value = "beautifyFlag", alternate = ["beautify_flag"])
    var beautifyFlag: Long = 0

    @SerializedName(value = "songCover", alternate = ["song_cover"])
    var song_cover: String? = ""

    @SerializedName(value = "midiJson", alternate = ["midi_json"])
    var midi_json: String? = ""

    @SerializedName(value = "is_total")
    var isTotal: Long = 0L

    @SerializedName(value = "materialVersion", alternate = ["material_version"])
    var material_version: Long = 0L

    @SerializedName(value = "asrGraph", alternate = ["asr_graph"])
    var asr_graph: String? = ""

    /**
     * Nullable Int, so a missing key stays null instead of taking a 0 default.
     */
    @SerializedName("syncRhythmAvailable")
    var syncRhythmAvailable: Int? = null            //是否有对齐节奏

    @SerializedName("syncRhythmFile")
    var syncRhythmFile: String? = ""            //对齐节奏文件url

    /**
     * The validity checks below require exactly 1 here, so null or any other value makes them
     * false.
     */
    @SerializedName("isWhaleBandAvailable")
    var isBandAvailable: Int? = null                //是否可以使用鲸ban的接口和鲸ban曲子

    @SerializedName("whaleBandSongResource")
    var whaleBandSongResource: String? = ""        //鲸ban的原始乐谱资源

    @SerializedName("whaleBandGuideUrl")
    var whaleBandGuideUrl: String? = ""        //鲸ban的导声音频url

    @SerializedName(value = "genreList")
    var easyGenreList: MutableList<JingEasyGenreModel>? = null        //鲸ban的乐曲详情（easy版）

    var jingGenreList: MutableList<JingBandGenreModel>? = null        //鲸ban的乐曲详情

    @SerializedName("whaleBandStartTime")
    var whaleBandStartTime: Long = 0L //热点片段开始时间

    @SerializedName("whaleBandEndTime")
    var whaleBandEndTime: Long = 0L //热点片段结束时间

    @SerializedName("whaleBandLyricTrc")
    var whaleBandLyricTrc: String? = null

    /**
     * Requires a non-negative start and an end after it. For example, 0 and 30000 give true, while
     * equal times, an end of 0 or a negative start give false.
     */
    fun hasHotFragment(): Boolean {
        return (this.hotStartTime >= 0 && this.hotEndTime > 0) && this.hotEndTime > this.hotStartTime
    }

    /**
     * Applies the same range rule as hasHotFragment to the whaleBand start and end times.
     */
    fun hasJingBandHotFragment(): Boolean {
        return (this.whaleBandStartTime >= 0 && this.whaleBandEndTime > 0) && this.whaleBandEndTime > this.whaleBandStartTime
    }

    /**
     * Does not call hasHotFragment, so if the end is before the start the result is negative, e.g.
     * 10 - 20 = -10.
     */
    fun getHotDuration(): Long {
        return this.hotEndTime - this.hotStartTime
    }

    /**
     * Likewise unchecked. hasJingBandHotFragment guarantees a positive result.
     */
    fun getJingBandHotDuration(): Long {
        return this.whaleBandEndTime - this.whaleBandStartTime
    }


    /**
     * Returns duration as it was parsed, which is 0 when the JSON omits it.
     */
    fun getFullDuration(): Long {
        return this.duration
    }


    /**
     * TextUtils.isEmpty treats null and an empty string alike. All three conditions must hold,
     * including a non-empty jingGenreList.
     */
    fun isJingDataValid():Boolean{
        return !TextUtils.isEmpty(whaleBandSongResource) && isBandAvailable == 1 && !jingGenreList.isNullOrEmpty()
    }

    /**
     * Same test as isJingDataValid, but checks easyGenreList, which is filled from genreList,
     * instead of jingGenreList.
     */
    fun isJingEasyDataValid():Boolean{
        return !TextUtils.isEmpty(whaleBandSongResource) && isBandAvailable == 1 && !easyGenreList.isNullOrEmpty()
    }

}
