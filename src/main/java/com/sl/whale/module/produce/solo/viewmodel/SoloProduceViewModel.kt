/*
 * Drives a solo singing production screen. It holds the song detail, parses the lyric file into
 * sourceLyric and publishes it through lyricData. It keeps a sing mode that picks the time window:
 * 1 is the whole lyric, 2 is the song's hot segment and 3 is a custom trim. applyParams and
 * setSongDetail set up the trim range and the default mode, and each mode change republishes the
 * playable duration through durationData. setTriming turns sentence indices into trim times, which
 * resolveStartTime and resolveEndTime use to slice sourceLyric, and buildTimeParams packs the
 * resulting window; sentence lookups read sourceLyric, so the lyric must be loaded before
 * trimming.
 */
package com.sl.whale.module.produce.solo.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor
import com.sl.whale.component.lyric.LrcParser
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.lyric.model.LrcWord
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.solo.model.SoloLrcModelHolder
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.TimeUtil
import java.io.File

/**
 * @Description 编辑歌词
 */
open class SoloProduceViewModel : KtxContext() {

    /**
     * Changed only through setSongDetail; while null, the song duration, hot times and lyric end
     * time all read as 0.
     */
    protected var songDetail: KTVSongDetailResp? = null
        private set

    // 歌词
    val lyricData = MutableLiveData<LrcModel>()
    // 播放总时长
    val durationData = MutableLiveData<Long>()


    //录唱模式
    private val singModeLive = MutableLiveData<Int>()

    val selectedTab = MutableLiveData<Int>()

    private val lyricParser = LrcParser()
    /**
     * Replaced only by a successful parse, so a failed load keeps the previous lyric; all slices
     * and sentence indices are taken from it.
     */
    var sourceLyric: LrcModel = LrcModel()
        private set

    /**
     * One holder reused by buildTimeParams, so every call overwrites and returns the same
     * instance.
     */
    private val timeParams: SoloLrcModelHolder = SoloLrcModelHolder()

    var singMode : Int = -1



    /**
     * 当前录唱模式
     */
    val currentSingMode : Int
        get() = singModeLive.value?:1

    /**
     * 剪切
     */
    private var trimStartIndex : Int = 0
    private var trimEndIndex : Int = 0
    /**
     * Trim window in milliseconds, set by applyParams or setTriming; trimLenght is trimEnd minus
     * trimStart, and trimEnable makes the sentence index getters search this window.
     */
    private var trimStart = 0
    private var trimEnd = 0
    private var trimLenght = 0
    private var trimEnable = false

    /**
     * 设置参数（编辑热点段，剪切片段）
     */
    fun applyParams(params : Params){
        val lastHotStart = params.getLong("start_time", 0L)
        val lastHotEnd = params.getLong("end_time", 0L)
        val start = params.getLong("same_style_start_time", 0L)
        var end = params.getLong("same_style_end_time", 0L)

        trimStartIndex = params.getInt("trim_start_index", 0)
        trimEndIndex = params.getInt("trim_last_index", 0)

        val singMode = params.getInt("sing_mode", 0)

        // Runs before the trim fields below are set, so it leaves trimEnable on only for mode 3
        // and publishes a duration built from the previous trim length; the block below can still
        // turn trimEnable on for modes 1 and 2.
        changeSingMode(singMode)

        // Keeps the same-style end only when it shares the hot start, ends before the hot end and
        // lies after its own start; e.g. hot 10000–40000 with same-style 10000–30000 gives end
        // 30000, while a same-style start of 12000 falls back to 40000.
        if (lastHotStart != start || lastHotEnd <= end || start >= end) {
            end = lastHotEnd
        }


        // Any passed mode above 0 with a non-empty range enables trimming; e.g. start 10000 and
        // end 30000 give trimStart 10000, trimEnd 30000 and trimLenght 20000.
        if (currentSingMode > 0 && end - lastHotStart > 0) {
            trimEnable = true
            trimStart = lastHotStart.toInt()
            trimEnd = end.toInt()
            trimLenght = trimEnd - trimStart
        }
    }

    /**
     * 设置歌曲详情
     * @param songDetail
     */
    fun setSongDetail(songDetail: KTVSongDetailResp?) {
        this.songDetail = songDetail
        //默认录唱模式
        if(currentSingMode == 0) {
            // Reached only when applyParams passed sing_mode 0, because an unset mode reads as 1;
            // a song with a hot fragment then starts in mode 2, otherwise in mode 1.
            var mode = 1
            if (hasHotSegment()) {
                mode = 2
            }
            changeSingMode(mode)
        }

        // Republishes the duration even when the mode is kept, since the full song duration has
        // changed.
        notifyPlayPosition()
    }

    open fun hasHotSegment(): Boolean {
        return songDetail != null && songDetail!!.hasHotFragment()
    }


    /**
     * 解析lrc歌文件并生成歌词模型
     * @param lyricPath
     */
    fun loadLyric(lyricPath: String?) {
        // Null and empty paths both clear lyricData; the second check only narrows the type for
        // parsing.
        if (TextUtils.isEmpty(lyricPath)) {
            lyricData.value = null
        } else if (lyricPath != null && lyricPath.isNotEmpty()) {
            parseLyricFile(lyricPath)
        }
    }

    /**
     * 改变唱歌模式
     *
     * @param mode 录唱模式
     */
    fun changeSingMode(mode: Int) {
        singModeLive.value  = mode
        trimEnable = currentSingMode == 3
        notifyPlayPosition()
    }

    /**
     * 解析歌词文件
     * @param filePath
     */
    private fun parseLyricFile(filePath: String) {
        //是否解析成功
        if (lyricParser.parseFile(filePath)) {
            sourceLyric = lyricParser.model
            //发布歌词
            lyricData.value = lyricParser.model
        } else {
            // On failure, the parser's code and message, the user, and the file's existence and
            // size are reported to the page monitor, then the file is deleted; sourceLyric keeps
            // its earlier value.
            lyricData.value = null
            val ext = HashMap<String, Any>()
            ext["LrcParseResultCode"] = lyricParser.errorCode
            ext["ParseResultMessage"] = lyricParser.message
            ext["LoginUserId"] = UserManager.getInstance().id
            ext["LoginUserName"] = UserManager.getInstance().name
            ext["FileExists"] = File(filePath).exists()
            ext["FileLength"] = FileUtil.getFileSize(File(filePath))
            WhaleSongPageMonitor.getInstance().recordSongPageError(ext, WhaleSongPageMonitor.ErrorType.ErrorTypeLyricAnalysis, if (lyricParser.message.isNotEmpty())
                lyricParser.message
            else
                "歌词文件解析错误")
            // 删除歌词文件
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Slices the lyric by the mode's window and returns the first sentence whose start equals the
     * slice's start. With no match the loop ends at sentences.size, which is clamped to the last
     * index; e.g. sentence starts 0, 5000 and 9000 with a slice starting at 5000 give 1.
     */
    private fun findStartSentenceIndex(mode: Int):Int {
        var trimmedLyric = sliceLyric(resolveStartTime(mode).toInt(), resolveEndTime(mode).toInt())
        var sentenceIndex = 0
        for (sentence in sourceLyric.sentences) {
            if (sentence.start == trimmedLyric.start) {
                break
            }
            sentenceIndex++
        }
        return clampSentenceIndex(sentenceIndex)
    }

    /**
     * Same scan as findStartSentenceIndex, but matches each sentence's stop against the slice's
     * end.
     */
    private fun findStopSentenceIndex(mode: Int):Int {
        var trimmedLyric = sliceLyric(resolveStartTime(mode).toInt(), resolveEndTime(mode).toInt())
        var stopIndex = 0
        for (sentence in sourceLyric.sentences) {
            if (sentence.stop == trimmedLyric.end) {
                break
            }
            stopIndex++
        }

        if (sourceLyric.sentences.isNotEmpty()) {
            1.coerceAtLeast(stopIndex)
        }
        return clampSentenceIndex(stopIndex)
    }

    // 开始句子下标
    fun getStartSentenceIndex():Int {
        return if (trimEnable) {
            findStartSentenceIndex(3)
        } else {
            0
        }
    }

    // 结束句子下标
    fun getStopSentenceIndex():Int {
        return if (trimEnable) {
            findStopSentenceIndex(3)
        } else {
            // Without a trim the stop index is 3, or the last sentence when there are fewer than
            // four; e.g. two sentences give 1.
            clampSentenceIndex(3)
        }
    }

    // 决定start的时间
    fun getModeStartTime():Long {
        return resolveStartTime(currentSingMode)
    }

    // 决定end的时间
    fun getModeEndTime():Long {
        return resolveEndTime(currentSingMode)
    }

    /**
     * 决定开始时间
     * @param mode
     * @return
     */
    open fun resolveStartTime(mode: Int):Long {
        // Mode 2 uses the hot start and falls back to trimStart only when both hot times are 0 or
        // below. Mode 2 with no song detail gives 0. Mode 3 always uses trimStart, and other modes
        // start at 0.
        var start : Long = when (mode) {
            2 -> songDetail?.let {
                if (it.hotStartTime <= 0 && it.hotEndTime <= 0) {
                    //热点开始结束时间都不存在
                    trimStart.toLong()
                } else {
                    it.hotStartTime
                }
            } ?: 0L
            3 -> trimStart.toLong()
            else -> 0L
        }
        return start
    }

    /**
     * 解决剪切结束和热点结束时间
     * @param mode
     * @return
     */
    open fun resolveEndTime(mode: Int):Long {
        val songEnd = songDetail?.getFullDuration() ?: 0L
        // lyricEndTime is in seconds, so 185.5 becomes 185500 ms; this end is used for mode 1 and
        // whenever no trim end is set.
        val trimedEnd = ((songDetail?.lyricEndTime?:0f) * 1000).toLong()
        var defaultEndTime = trimedEnd

        return when (mode) {
            // A positive hot end is capped by the full duration; otherwise mode 2 resolves like
            // mode 3. With no song detail the cap is 0, so a trim end also resolves to 0.
            2 -> //热点片段
                if ((songDetail?.hotEndTime ?: 0L) > 0) {
                    minOf(
                            songDetail?.hotEndTime ?: 0L,
                            songEnd)
                } else {
                    if (trimEnd > 0) minOf(trimEnd.toLong(), songEnd) else defaultEndTime
                }
            3 -> //自定义剪切
                if (trimEnd > 0) minOf(trimEnd.toLong(), songEnd) else defaultEndTime
            else -> // 普通整句
                defaultEndTime
        }
    }


    /**
     * 剪切歌词
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     */
    fun sliceLyric(startTime:Int, endTime:Int):LrcModel {
        return lyricParser.sliceModel(sourceLyric, startTime, endTime)
    }


    // 是否在末尾预留两秒
    private var useHotOffset = false


    /**
     * 分发播放时间
     */
    private fun notifyPlayPosition() {
        // computePlayEnd must run first because it sets useHotOffset, and the published value
        // drops the 2000 ms tail it added; e.g. a 20000 ms trim on a 180000 ms song gives 22000,
        // published as 20000.
        val end = computePlayEnd()
        durationData.value = if(useHotOffset) end - 2000 else end
    }


    /**
     * 格式化播放时间
     *
     * @param time
     * @return
     */
    fun formatPlayTime(time: Long): String {
        // The position is measured from the mode start and clamped to 0..durationData; e.g. with
        // start 30000 and duration 20000, a time of 45000 shows 15000 and 55000 shows 20000.
        val playTime = time - getModeStartTime().toInt()
        return if (playTime <= (durationData.value ?: 0L)) {
            TimeUtil.formatDuration(if (playTime <= 0) 0L else playTime)
        } else {
            TimeUtil.formatDuration(durationData.value ?: 0L)
        }
    }

    // 计算歌词总时长
    private fun computePlayEnd(): Long {
        // Starts from the full song length. In mode 2 or 3 it shortens this to the segment length
        // plus a 2000 ms tail, but only when that is still shorter than the song; useHotOffset
        // records whether this happened.
        var total = songDetail?.getFullDuration() ?: 0L
        useHotOffset = false
        if (currentSingMode == 2) {
            val hotDuration = getHotDuration()
            if (hotDuration > 0 && 2000 + hotDuration < total) {
                total = 2000 + hotDuration
                useHotOffset = true
            }
        } else if (currentSingMode == 3) {
            if (trimLenght > 0 && trimLenght + 2000 < total) {
                total = (trimLenght + 2000).toLong()
                useHotOffset = true
            }
        }

        return total
    }

    // 热点时长
    open fun getHotDuration(): Long {
        return songDetail?.getHotDuration() ?: 0L
    }

    /**
     * Start time of a sentence, or 0 for an index outside the list.
     */
    private fun getSentenceStart(index: Int): Int {
        return if (index >= 0 && index < sourceLyric.sentences.size)
            sourceLyric.sentences[index].start
        else
            0
    }

    /**
     * A stop past a positive song duration is pulled to 800 ms before the song end; e.g. duration
     * 180000 and stop 181500 give 179200. Negative or too-large indices give 0.
     */
    private fun getSentenceStop(index: Int): Int {
        if (index >= 0) {
            val stop = if (index < sourceLyric.sentences.size)
                sourceLyric.sentences[index].stop
            else
                0
            val duration = songDetail?.getFullDuration()?.toInt() ?: 0
            return if (duration in 1 until stop) duration - 800 else stop
        } else {
            return 0
        }
    }

    /**
     * Rebuilds the trimmed lyric for the current mode, replacing the cached one, and adds up the
     * duration of every word in it.
     */
    private fun sumWordDurations(): Int {
        var totalDuration = 0
        val sentences = buildTrimedLyric().sentences
        for (sentence in sentences) {
            val wordIterator: Iterator<*> = sentence.words.iterator()

            while (wordIterator.hasNext()) {
                val word = wordIterator.next() as LrcWord
                totalDuration += word.duration
            }
        }
        return totalDuration
    }


    /**
     * 构建录制时间参数模型
     * @return
     */
    fun buildTimeParams(): SoloLrcModelHolder {
        timeParams.startTime = getModeStartTime()
        // Includes any 2000 ms tail, which durationData leaves out.
        timeParams.playDuration = computePlayEnd()
        timeParams.endTime = getModeEndTime()
        timeParams.wordsDuration = sumWordDurations()
        timeParams.trimStart = trimStart
        timeParams.trimEnd = trimEnd
        timeParams.singMode = currentSingMode
        return timeParams
    }



    /**
     * Maps tab position to sing mode; insertion order matches the keys, so an entry's iteration
     * position equals its tab index.
     */
    val tabIndexMap: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * 重置导航Tab
     * @param isShowHot 是否显示热点
     */
    fun resetTabs(isShowHot: Boolean) {
        tabIndexMap.clear()
        if (isShowHot) {
            tabIndexMap[0] = 2
            tabIndexMap[1] = 1
            tabIndexMap[2] = 3
        } else {
            tabIndexMap[0] = 1
            tabIndexMap[1] = 3
        }
    }

    /**
     * 当前选中tab索引
     */
    fun getSelectedTabIndex(): Int {
        // Returns the position of the first tab whose mode is the current one, or 0 when none
        // matches or no tabs are set; e.g. without the hot tab, mode 3 gives 1.
        val mode = currentSingMode
        var index = 0
        if (tabIndexMap.isNotEmpty()) {
            var targetKey = -1
            var count = 0
            run {
                for (entry in tabIndexMap.entries) {
                    if (entry.value == mode) {
                        targetKey = count
                        break
                    }
                    count++
                }
            }
            if (targetKey > -1) {
                index = targetKey
            }
        }
        return index
    }


    /**
     * Clamps the indices, converts them to the first sentence's start and the last sentence's
     * stop, then switches to mode 3, which enables trimming and republishes the duration from the
     * new length. A cached trimmed lyric is built only if absent, so an existing one keeps its
     * sentences and only gets these indices and the published duration written into it.
     */
    fun setTriming(startIndex: Int, stopIndex: Int) {
        trimStartIndex = clampSentenceIndex(startIndex)
        trimEndIndex = clampSentenceIndex(stopIndex)
        trimStart = getSentenceStart(trimStartIndex)
        trimEnd = getSentenceStop(trimEndIndex)
        trimLenght = trimEnd - trimStart
        changeSingMode(3)
        getTrimedLyric()?.start = trimStartIndex
        getTrimedLyric()?.end = trimEndIndex
        getTrimedLyric()?.duration =  durationData.value?.toInt()?: trimLenght
    }

    /**
     * Finds the sentences bounding the current trim window and reapplies them, snapping trimStart
     * and trimEnd to sentence times.
     */
    fun resetTrim(){
        var startIndex = findStartSentenceIndex(3)
        var stopIndex = findStopSentenceIndex(3)
        setTriming(startIndex, stopIndex)
    }

    /**
     * Builds the slice for the current mode only on first use; later calls return the cache until
     * buildTrimedLyric replaces it.
     */
    fun getTrimedLyric(): LrcModel? {
        if (trimedLyric == null) {
            buildTrimedLyric()
        }
        return trimedLyric
    }

    fun buildTrimedLyric(): LrcModel {
        val lyric = sliceLyric(getModeStartTime().toInt(), getModeEndTime().toInt())
        trimedLyric = lyric
        return lyric
    }

    // 热点剪切-句子
    val trimmedSentences: List<LrcSentence> get() {
        // An empty lyric is returned as is, since clampSentenceIndex would give -1 there. The
        // hot-segment window's sentences are copied inclusively, and an inverted range gives an
        // empty list.
        if (sourceLyric.sentences.isEmpty()) return sourceLyric.sentences
        val startIndex = findStartSentenceIndex(2)
        val stopIndex = findStopSentenceIndex(2)
        val sentences = ArrayList<LrcSentence>()
        if (startIndex <= stopIndex) {
            for (i in startIndex..stopIndex) {
                sentences.add(sourceLyric.sentences[i])
            }
        }
        return sentences
    }

    /**
     * Keeps an index within the sentence list; for five sentences, 7 becomes 4 and -2 becomes 0.
     * With no sentences the result is -1.
     */
    private fun clampSentenceIndex(index: Int): Int {
        return maxOf(0, index).coerceAtMost(sourceLyric.sentences.size - 1)
    }

    //是否需要倒计时
    val isCountdownNeeded: Boolean
        get() = currentSingMode == 1 && ((getTrimedLyric()?.start ?: 0) - getModeStartTime()) > 5000

    // 是否支持自动寻找剪切区块
    val isAutoTrimSupported: Boolean
        get() = false

    /**
     * Cache behind getTrimedLyric; each buildTrimedLyric call overwrites it.
     */
    private var trimedLyric: LrcModel? = null

}
