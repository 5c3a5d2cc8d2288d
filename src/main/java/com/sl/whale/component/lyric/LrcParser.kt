/*
 * Parses a line-based lyric file into an LrcModel of timed sentences and words. It also offers
 * helpers that cut a model to a time window and find the sentence playing at a given time.
 * parseFile resets the parser, reads and trims every line, then parseContent splits the leading
 * header lines (tag pairs such as [ti:...]) from the body. Each body line is a "[start,duration]"
 * head followed by "<offset,duration,pitch>text" words. Results and failures are left in the
 * model, errorCode and message properties, which callers read after parseFile returns; sliceModel
 * and findSentence work only on the model passed in.
 */
package com.sl.whale.component.lyric

import android.util.Log
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.lyric.model.LrcWord
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.util.regex.Pattern

/**
 * State lives on the instance and is replaced by reset on each parseFile call, so a model read
 * earlier stays intact but the properties then describe only the latest file.
 */
class LrcParser {

    private val TAG = "LyricParser"

    var model = LrcModel()
        private set

    var errorCode = 0
        private set

    var message = ""
        private set

    /**
     * Trimmed file lines, filled by parseFile and read by index in the header pass and the body
     * pass.
     */
    private var lines = mutableListOf<String>()

    /**
     * The first group is greedy, so a header such as [ti:a:b] splits at the last colon into name
     * "ti:a" and value "b".
     */
    private val tagPattern = Pattern.compile("\\[(.*):(.*)\\]")    // 结构1 标題結構 [tagName: tagValue]
    /**
     * The lookbehind only accepts a head that starts right after a "[" at the very beginning of
     * the line, so "[1000,2500]" gives start 1000 and duration 2500.
     */
    private val sentencePattern = Pattern.compile("(?<=^\\[)(-?\\d+),(-?\\d+)(?=\\])") //结构2 正文句子结构 [start_time, duration]，匹配[]里的内容
    private val wordPatternCopy = Pattern.compile("<(-?\\d+),(-?\\d+),(-?\\d+)>(.*)")  //<offset, duration, pitch>
    /**
     * Groups are the word offset relative to the sentence start, the duration, the pitch and the
     * remaining text; find() lets the token sit anywhere in its input.
     */
    private val wordPattern = Pattern.compile("<(-?\\d+),(-?\\d+),(-?\\d+)>(.*)")   //结构3 分词文字结构 分词时间,时长,音调>分词歌词

    fun parseFile(path: String): Boolean {
        return parseFile(path, 0)
    }

    /**
     * Returns true only when the file exists, has at least one line and every header and body line
     * parses. errorCode -100 marks a missing file and -101 a file with no lines, while
     * parseContent sets the other codes. Any thrown error is caught, reported through a tracking
     * event with its stack trace, and turned into false with the message set.
     */
    fun parseFile(path: String, offset: Int): Boolean {
        return try {
            var result: Boolean
            // Clears the previous result first, so a failed parse never leaves an older model or
            // code behind.
            reset()
            LogTrack.info(TAG, "file path: $path")
            val file = File(path)
            when {
                !file.exists() -> {
                    LogTrack.error(TAG, "lyric decode file path not exists!")
                    errorCode = -100
                    message = "歌词文件不存在"
                    result = false
                }
                else -> {
                    setSongNameFromPath(path)
                    val it = file.readLines()
                    when {
                        it.isEmpty() -> {
                            LogTrack.error(TAG, "lyric decode file is null!")
                            errorCode = -101
                            message = "歌词文件是空文件（length=${file.length()}）"
                            result = false
                        }
                        else -> {
                            // Trimming here lets head matching in parseSentence expect "[" as the
                            // first character, apart from a leading byte order mark.
                            it.forEach { line ->
                                lines.add(line.trim())
                            }
                            result = parseContent()
                        }
                    }
                }
            }
            result
        } catch (e: Throwable) {
            e.printStackTrace()
            val params = hashMapOf<String, String?>()
            params["module"] = "歌词解析异常"
            params["reason"] = Log.getStackTraceString(e)
            UtTrackHelper.sendEvent("19999", "视频播放页", "", params, "")
            LogTrack.info(TAG, "lyric read cause exception")
            message = "歌词解析异常,errorMessage:" + e.message
            false
        }
    }

    /**
     * Copies the model's header fields and keeps only the sentences overlapping the window [start,
     * end). Sentences before the last one containing start are dropped, then the slice skips ahead
     * to a sentence starting less than 1100 ms after start. Example: with start 5000 and sentences
     * 4000-5200 and 5800-7000, both overlap and the first contains 5000. The 5800 sentence is only
     * 800 ms after start, so the slice begins there.
     */
    fun sliceModel(model: LrcModel, start: Int, end: Int): LrcModel {
        val slicedModel = LrcModel()
        slicedModel.id = model.id
        slicedModel.artist = model.artist
        slicedModel.title = model.title
        slicedModel.songName = model.songName
        slicedModel.album = model.album

        var subSentences = model
                .sentences
                .filter { it.start < end && it.stop > start }
                .toMutableList()
        // Scanning backwards picks the last sentence whose span contains start when sentences
        // overlap, and everything before it is discarded.
        for (i in (subSentences.size - 1) downTo 0) {
            if (start >= subSentences[i].start && start <= subSentences[i].stop) {
                subSentences = subSentences.subList(i, subSentences.size)
                break
            }
        }

        var startIndex = 0
        for (i in 0 until subSentences.size) {
            val startTs = subSentences[i].start
            // A sentence starting exactly at start, or 1100 ms or more after it, keeps the list as
            // it is; sentences starting before start are passed over.
            if (startTs == start || startTs - start >= 1100) break
            if (start < startTs && startTs - start < 1100) {
                startIndex = i
                break
            }
        }
        subSentences = if (startIndex > 0)
            subSentences.subList(startIndex, subSentences.size)
        else
            subSentences

        slicedModel.sentences = subSentences

        // Start, end and duration are only recomputed when something survived the cut; an empty
        // slice keeps the LrcModel defaults.
        if (slicedModel.sentences.isNotEmpty()) {
            slicedModel.start = slicedModel.sentences.first().start
            slicedModel.end = slicedModel.sentences.last().stop
            slicedModel.duration = (slicedModel.end - slicedModel.start)
        }

        return slicedModel
    }

    /**
     * Times at or before model.start give the first sentence, and times at or after model.end give
     * the last. In between, a sentence whose span holds the time wins, and in a gap the earlier
     * sentence is returned. Example: with sentences 1000-2000 and 3000-4000, time 2500 returns the
     * first sentence. Returns null for an empty list or when no case matches.
     */
    fun findSentence(model: LrcModel, time: Int): LrcSentence? {
        return when {
            model.sentences.isEmpty() -> null
            time <= model.start -> model.sentences.first()
            time >= model.end -> model.sentences.last()
            else -> {
                var previous: LrcSentence? = null
                for (item in model.sentences) {
                    when {
                        time >= item.start && time <= item.stop -> {
                            val next = model.sentences.indexOf(item) + 1
                            if (model.sentences.size > next) {
                                val nextItem = model.sentences[next]
                                // When the next sentence overlaps this one and the time falls in
                                // both, the later sentence is preferred.
                                if (nextItem.start < item.stop && time >= nextItem.start && time <= nextItem.stop) {
                                    return nextItem
                                }
                            }
                            return item
                        }

                        previous == null -> {
                            previous = item
                            continue
                        }

                        time == previous!!.stop && time == item.start -> return item
                        time >= previous!!.start && time < item.start -> return previous
                    }
                    previous = item
                }
                return null
            }
        }
    }

    /***********************    before process    ***********************/
    private fun reset() {
        model = LrcModel()
        errorCode = 0
        message = ""
        lines = mutableListOf()
    }

    /**
     * Takes the text between the first "/" and the first "." in the whole path, so "/sdcard/x.lrc"
     * gives "sdcard/x". Nothing is set if either mark is missing or the dot comes first.
     */
    private fun setSongNameFromPath(path: String) {
        val separatorIndex = path.indexOf("/")
        val suffixIndex = path.indexOf(".")
        if (separatorIndex != -1 && suffixIndex != -1 && separatorIndex < suffixIndex) {
            model.songName = path.substring(separatorIndex + 1, suffixIndex)
        }
    }

    /***********************    before process    ***********************/

    /***********************    header    ***********************/
    private fun countHeaderLines(): Int {
        // Counts the leading lines that contain "[" and "]" but neither "<" nor ">", stopping at
        // the first line that breaks this rule, so an empty line also ends the header. Byte order
        // marks are stripped only from the local copy used for this test.
        if (lines.isNullOrEmpty()) {
            LogTrack.error(TAG, "lyric content is null!")
            return -1
        }
        var headerCount = 0
        lines.forEach {
            var line = it
            // 判定可能ByteOrderMark
            while (line.startsWith("\uFEFF")) {
                line = line.substring(1)
            }
            while (line.endsWith("\uFEFF")) {
                line = line.substring(0, line.length - 1)
            }
            if (line.contains('[') && line.contains(']') && !line.contains("<") && !line.contains(">")) {
                headerCount++
            } else {
                return headerCount
            }
        }
        return headerCount
    }

    /**
     * Header tags are applied before any body line is read. The first body line that fails aborts
     * the parse with errorCode -107, leaving the model with only its tags. Blank body lines are
     * skipped.
     */
    private fun parseContent(): Boolean {
        val headerCount = countHeaderLines()
        if (headerCount < 0) {
            errorCode = -102
            return false
        }
        val lineCount = lines.size
        if (lineCount < headerCount) {
            LogTrack.error(TAG, "lyric content error!")
            errorCode = -103
            return false
        }
        for (index in 0 until headerCount) {
            val it = lines[index]
            val matcher = tagPattern.matcher(it)
            if (!matcher.find() || matcher.groupCount() != 2) {
                LogTrack.error(TAG, "parseFile tag error!")
                message = "歌词头信息出错，出错行内容：" + it
                errorCode = -104
                return false
            }
            val tagName = matcher.group(1)
            val tagValue = matcher.group(2)
            parseTag(tagName, tagValue)
        }

        // Parse sentence
        val sentenceList = mutableListOf<LrcSentence>()
        for (index in headerCount until lineCount) {
            val line = lines[index]
            if (line.isNullOrEmpty()) continue
            val sentence = parseSentence(line)
            if (sentence == null) {
                // This replaces the -105 that parseSentence sets, while its message is kept.
                errorCode = -107
                return false
            } else {
                sentenceList.add(sentence)
            }
        }
        applySentences(sentenceList)
        errorCode = 0
        return true
    }

    /**
     * Only the tags id, ar, ti and al are stored; other tag names are logged and ignored without
     * failing the parse.
     */
    private fun parseTag(tagName: String, tagValue: String) {
        when (tagName) {
            "id" -> {
                LogTrack.info(TAG, "id: $tagValue")
                model.id = tagValue
            }
            "ar" -> {
                LogTrack.info(TAG, "artist: $tagValue")
                model.artist = tagValue
            }
            "ti" -> {
                LogTrack.info(TAG, "title: $tagValue")
                model.title = tagValue
            }
            "al" -> {
                LogTrack.info(TAG, "album: $tagValue")
                model.album = tagValue
            }
            else -> LogTrack.error(TAG, "parseFile head wrong..." + tagName + ", " + tagValue)
        }
    }
    /***********************    header    ***********************/

    /***********************    syntax    ***********************/
    private fun parseSentence(content: String): LrcSentence? {
        // Reads the head for the sentence span, then walks the text word by word, each word
        // running from one "<" up to the next, with the last word taking the rest of the line.
        // Words that fail to parse are dropped without failing the sentence. fullText is built by
        // appending each accepted word's text in order. Returns null only when the head is
        // missing.
        val sentence = LrcSentence()
        var wordList = mutableListOf<LrcWord>()
        var line = if (content.startsWith("\uFEFF")) {
            content.substring(1)
        } else {
            content
        }
        val headMatcher = sentencePattern.matcher(line)
        if (headMatcher.find() && headMatcher.groupCount() == 2) {
            try {
                val start = headMatcher.group(1).toInt()
                val duration = headMatcher.group(2).toInt()
                // model.start is set only while it is still negative, and model.end follows the
                // latest sentence end; applySentences later overwrites both from the finished
                // list.
                if (model.start < 0) {
                    model.start = start
                }
                model.end = start + duration
                sentence.start = start
                sentence.stop = start + duration
                val end = headMatcher.end()
                line.substring(end)
            } catch (e: Exception) {
                message = "歌词解析异常 content:" + line + ",  parseSentence2_errorMessage:" + e.message
                LogTrack.error(TAG, "parseFile content head error! error: $e")
            }
        } else {
            LogTrack.error(TAG, "lyric content head error!")
            errorCode = -105
            message = "歌词正文出现错误，内容为：" + line
            return null
        }

        var lastWord: LrcWord? = null
        while (line.isNotEmpty()) {
            var startIndex = -1
            var endIndex = -1
            val lineSize = line.length
            // Locate the first two '<' marks: one word spans from the first up to the second
            for (index in 0 until lineSize) {
                if (line[index] == '<') {
                    if (startIndex != -1) {
                        // endIndex is searched from just after the first "<", so for
                        // "<0,200,5>Hi<200,300,6>yo" the first word is "<0,200,5>Hi" and the line
                        // then continues from "<200,300,6>yo".
                        endIndex = line.indexOf('<', startIndex + 1)
                        break
                    } else {
                        startIndex = line.indexOf('<', 0)
                    }
                }
            }
            if (startIndex == -1) break
            if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
                val wordStr = line.substring(startIndex, endIndex)
                val word = parseWord(wordStr, sentence.start)
                if (word != null) {
                    wordList.add(word)
                    sentence.fullText += word.word
                    lastWord?.let {
                        // A gap before this word is closed by stretching the previous word: if it
                        // stops at 1200 and this one starts at 1300, its stop becomes 1300.
                        if (it.stop < word.start) {
                            it.stop = word.start
                        }
                    }
                    lastWord = word
                }
                line = line.substring(endIndex)
            } else {
                // With no second "<" left, the remaining line holds the final word.
                if (endIndex == -1) {
                    val word = parseWord(line, sentence.start)
                    if (word != null) {
                        wordList.add(word)
                        lastWord?.let {
                            if (it.stop < word.start) {
                                it.stop = word.start
                            }
                        }
                        lastWord = word
                        sentence.fullText += word.word
                    }

                }
                break
            }
        }
        sentence.words = wordList
        return sentence
    }

    /**
     * Turns one token into an LrcWord whose start and stop are shifted by the sentence start:
     * offset 200 and duration 300 in a sentence starting at 1000 give 1200 to 1500. Text wrapped
     * in "[...]" is marked exceptional and has its brackets removed, and "[*]" becomes empty text.
     * Returns null with the message set when the token does not match or a number fails to parse.
     */
    private fun parseWord(content: String, offset: Int): LrcWord? {
        val wordMatcher = wordPattern.matcher(content)
        return if (!wordMatcher.find() || wordMatcher.groupCount() != 4) {
            null
        } else {
            try {
                val wordOffset = wordMatcher.group(1).toInt()
                val duration = wordMatcher.group(2).toInt()
                val pitch = wordMatcher.group(3).toInt()
                val word = wordMatcher.group(4).toString()

                var exceptional = false
                val text = if (word.startsWith("[") && word.endsWith("]")) {
                    exceptional = true
                    word.replace("[", "").replace("]", "").let {
                        if (it == "*") {
                            ""
                        } else {
                            it
                        }
                    }
                } else {
                    word
                }
                LrcWord(wordOffset + offset, wordOffset + offset + duration, duration, pitch, text, exceptional)
            } catch (e: Exception) {
                message = "歌词正文出现错误，内容为：" + content + "  errorMessage:" + e.message
                LogTrack.error(TAG, "parse word error! error: $e")
                null
            }
        }
    }

    /**
     * The final span runs from the first sentence's start to the last sentence's stop in file
     * order; an empty list leaves the values set during parsing.
     */
    private fun applySentences(param: List<LrcSentence>) {
        model.sentences = param
        if (model.sentences.isNotEmpty()) {
            model.start = model.sentences.first().start
            model.end = model.sentences.last().stop
            model.duration = (model.end - model.start)
        }
    }
    /***********************    syntax    ***********************/


}
