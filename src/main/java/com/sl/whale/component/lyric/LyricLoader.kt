/*
 * Turns a downloaded lyric file for a feed item into a Lyric for playback. Depending on the item's
 * source type and extra info, the file is either decoded as a JSON LrcModel or parsed as lyric
 * text by LrcParser. A parsed model may be retimed from the item's timing list, and toLyric
 * finally turns it into LyricItem rows. A failed text parse is reported to the monitor and the
 * file is deleted.
 */
package com.sl.whale.component.lyric

import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.ttpod.Lyric
import com.sl.whale.component.ttpod.LyricData
import com.sl.whale.component.ttpod.LyricItem
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.produce.jingbandv5.model.JingBandLyricInfo
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.FileUtil
import java.io.File
import java.util.HashMap

object LyricLoader {

    fun loadLyric(filePath: String, vo: FeedVO?): Lyric? {
        // Without JingBand timing info the file is first read as a JSON LrcModel; otherwise it is parsed as lyric text
        if (BoardTypeChecker.isJingBandV6Source(vo?.sourceType) && vo?.getExtInfo()?.jingBandV5LyricInfo.isNullOrEmpty()) {
            val file = File(filePath)
            if (!file.exists()) {
                return null
            }
            val json = FileUtil.readFileContent(filePath)
            val model = try {
                GsonHelper.fromJson2(json, LrcModel::class.java)
            } catch (e: Exception) {
                null
            }

            if (model != null) {
                // The JSON path passes lyricStartline as the begin time that toLyric filters on,
                // where the text path passes beginTime.
                return toLyric(filePath, model, vo?.lyricStartline) as Lyric?
            }
        }
        // Reached when the source check fails, the file is missing, or JSON decoding yields no
        // model.
        return parseLyricFile(filePath, vo?.beginTime, vo?.duration, vo?.lyricStartline, vo)
    }

    private fun parseLyricFile(
            filePath: String,
            musicBeginTime: Int?,
            duration: Long?,
            lyricStartLineDefine: Int?,
            vo: FeedVO?
    ): Lyric? {
        val parser = LrcParser()
        return if (parser.parseFile(filePath, lyricStartLineDefine!!)) {
            val model = parser.model
            val jingBandLyricInfo = vo?.getExtInfo()?.jingBandV5LyricInfo
            if (BoardTypeChecker.isJingBandV5Source(vo?.sourceType) && jingBandLyricInfo != null) {
                applyJingBandTiming(model, jingBandLyricInfo)
            } else {
                model
            }.let {
                toLyric(filePath, it, musicBeginTime) as Lyric?
            }
        } else {
            // The report bundles the parser's errorCode and message with user and file details
            // into one JSON string.
            val arg9Data = HashMap<String, Any?>()
            arg9Data["LrcParseResultCode"] = parser.errorCode
            arg9Data["ParseResultMessage"] = parser.message
            arg9Data["LoginUserId"] = UserManager.getInstance().getUserId()
            arg9Data["LoginUserName"] = UserManager.getInstance().getUserName()
            arg9Data["FileExists"] = File(filePath).exists()
            arg9Data["FileLength"] = FileUtil.getFileLength(File(filePath))
            arg9Data["arg4Monitor"] = vo
            val allInOneErrorInfo = GsonHelper.toJsonNoHtmlEscape(arg9Data)
            WhaleFullLinkMonitor.getInstance().alarmFeedListError(
                    allInOneErrorInfo,
                    WhaleFullLinkMonitor.FullLinkErrorType.ErrorTypeFeedLyricAnalysis.toString(),
                    if (!parser.message.isNullOrEmpty()) parser.message else "Feed歌词文件解析错误"
            )

            // 歌词解析失败删掉文件
            val lyricFile = File(filePath)
            if (lyricFile.exists()) {
                lyricFile.delete()
            }
            null
        }
    }

    /**
     * Each timing replaces start and stop of every sentence whose start equals its
     * originStartTime, with missing values becoming 0. The model span is then taken from the first
     * and last timing entries. An empty list returns the model unchanged; the same instance is
     * returned either way.
     */
    private fun applyJingBandTiming(model: LrcModel, timingList: ArrayList<JingBandLyricInfo>): LrcModel {
        if (timingList.isNotEmpty()) {
            timingList.forEach { timing ->
                model.sentences.forEach { sentence ->
                    if (sentence.start == timing.originStartTime) {
                        sentence.start = timing.startTime ?: 0
                        sentence.stop = timing.stopTime ?: 0
                    }
                }
            }

            model.start = timingList[0].startTime ?: 0
            model.end = timingList.last().stopTime ?: 0
            model.duration = (model.end - model.start)
        }
        return model
    }

    /**
     * Keeps only sentences that stop at least 1100 ms after musicBeginTime, with null treated as
     * 0. For a begin time of 3000, a sentence ending at 4000 is dropped and one ending at 4100 is
     * kept.
     */
    fun toLyric(filePath: String, model: LrcModel, musicBeginTime: Int?): LyricData? {
        val lyric = LyricData(filePath)
        for (item in model.sentences) {
            if (item.stop >= (musicBeginTime ?: 0) + 1100) {
                val lyricItem = LyricItem()
                lyricItem.setStartTime(item.start.toLong())
                lyricItem.setText(item.fullText)
                lyricItem.setDuration(item.stop - item.start)
                lyric.getItems().add(lyricItem)
            }
        }
        // An empty LyricItem is always inserted at index 0, so the list is never empty and real
        // lines start at index 1.
        lyric.getItems().add(0, LyricItem())
        return lyric
    }
}
