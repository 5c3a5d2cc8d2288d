/*
 * Drives a RecycleLrcView from playback time. loadLyrics copies the sentences between startTime
 * and endTime into lrcList and hands them to the view. highlightLine and seekTo then map a time to
 * a line through findIndex and tell the view which line to show, hiding it once the last line has
 * ended. timeOffset, currentIndex and lastPosition are shared state. loadLyrics must run first,
 * since the other calls return at once while the list is empty, and clear empties it again.
 */
package com.sl.whale.component.lyric

import android.text.TextUtils
import android.view.View
import com.sl.whale.component.lyric.view.RecycleLrcView
import com.sl.whale.component.ttpod.LyricIndexFinder
import com.sl.whale.component.ttpod.Sentence

class LrcViewPlayer(private val lrcView: RecycleLrcView) {
    private var timeOffset = 0
    private val lrcList = ArrayList<Sentence>()
    private var currentIndex = -1
    private var lastPosition: Long = -1

    val isEmpty: Boolean
        get() = lrcList.size != 0

    /** True once lyric lines are loaded. */
    fun hasSentences(): Boolean = lrcList.isNotEmpty()

    /**
     * Keeps the sentences from the index found for startTime through the one for endTime
     * inclusive, skipping null entries and ones with empty text. firstIndex and lastIndex index
     * into words, not lrcList, and stay 0 when words is null.
     */
    fun loadLyrics(startTime: Int, endTime: Int, words: List<Any?>?, evalStartTime: Int, evalEndTime: Int) {
        if (endTime - startTime <= 0) return
        timeOffset = startTime
        lrcList.clear()
        var firstIndex = 0
        var lastIndex = 0
        if (words != null) {
            var start = LyricIndexFinder.find(words, startTime)
            val end = LyricIndexFinder.find(words, endTime)
            firstIndex = LyricIndexFinder.find(words, evalStartTime)
            lastIndex = LyricIndexFinder.find(words, (evalEndTime - 1).toLong())
            if (start <= end) {
                while (true) {
                    try {
                        if (words[start] != null && !TextUtils.isEmpty((words[start] as Sentence).text)) {
                            lrcList.add(words[start] as Sentence)
                        }
                    } catch (e: Exception) {
                    }
                    if (start == end) break
                    start++
                }
            }
        }
        lrcView.visibility = View.VISIBLE
        lrcView.initLrcList(lrcList, firstIndex, lastIndex)
    }

    fun highlightLine(position: Long, smooth: Boolean = false) {
        if (lrcList.isEmpty() || lastPosition == position) return
        lastPosition = position
        val i = findIndex(position)
        if (i == -1) {
            if (position < lrcList[0].timeStamp) {
                lrcView.visibility = View.VISIBLE
                currentIndex = 0
                lrcView.showLine(currentIndex, position)
            } else if (position > lrcList[lrcList.size - 1].timeStamp + lrcList[lrcList.size - 1].duration) {
                lrcView.visibility = View.INVISIBLE
            }
        } else {
            currentIndex = i
            if (lrcView.visibility == View.INVISIBLE) lrcView.visibility = View.VISIBLE
            lrcView.setScrollFast(smooth)
            lrcView.showLine(currentIndex, position)
        }
    }

    /**
     * Returns the last index whose span covers position, where a span starts where the previous
     * line ended, so a gap belongs to the next line. With lines at 1000+500 and 2000+500, 1700
     * falls in 1500..2500 and gives 1.
     */
    private fun findIndex(position: Long): Int {
        var index = -1
        lrcList.forEachIndexed { i, item ->
            val from = if (i > 0) {
                lrcList[i - 1].timeStamp + lrcList[i - 1].duration
            } else {
                item.timeStamp
            }
            if (from <= position && item.timeStamp + item.duration >= position) {
                index = i
            }
        }
        return index
    }

    fun seekTo(position: Long) {
        if (lrcList.isEmpty()) return
        // Positions here are relative to loadLyrics' startTime, so an offset of 30000 and a
        // position of 1500 look up 31500.
        val newPos = position + timeOffset
        currentIndex = -1
        // Cleared so highlightLine does not skip a seek to the last shown time.
        lastPosition = -1
        val i = findIndex(newPos)
        if (i != -1) {
            lrcView.resetLrcView(i)
            this.currentIndex = i
            highlightLine(newPos, true)
        } else if (newPos > lrcList[lrcList.size - 1].timeStamp + lrcList[lrcList.size - 1].duration) {
            lrcView.visibility = View.INVISIBLE
        } else if (newPos < lrcList[0].timeStamp) {
            lrcView.visibility = View.VISIBLE
            currentIndex = 0
            lrcView.showLine(currentIndex, newPos)
        }
    }

    fun clear() {
        lastPosition = -1
        lrcView.visibility = View.INVISIBLE
        lrcList.clear()
        lrcView.clean()
    }

}
