/*
 * Builds one report per feed item in the inherited `param`, cast to FeedHighwayParam, and sends it
 * through HighwaySender. Callers fill the item's identity with fillFromFeed, the page context with
 * fillPageInfo and playback with setPlayInfo, and bump per-action counters with recordOperation;
 * post then wraps the param in a BaseHighwayBean with this reporter's version, adds the base
 * fields and sends it. Every filler does nothing while param is null. post calls reset every time,
 * so filling has to happen again before the next post. isSame compares only the identity fields.
 */
package com.sl.whale.module.highway.feed

import com.sl.whale.common.util.TimeHelper
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.highway.sender.HighwaySender
import com.sl.whale.module.highway.base.BaseHighway
import com.sl.whale.module.highway.base.BaseHighwayBean
import com.sl.whale.module.highway.base.BaseHighwayParam
import com.selvanix.music.util.logtrack.LogTrack

class FeedHighwayReporter(override var mNeedReport: Boolean): BaseHighway() {

    private val tag = "FeedHighway"

    override var code = "2101"

    override var version = "0.0.1"

    override fun isSame(data: Any?): Boolean {
        // A non-null argument that is not a FeedHighwayParam makes the cast throw
        // ClassCastException; a null argument is passed on and compared field by field.
        return isSameParam(data as FeedHighwayParam?)
    }

    fun fillFromFeed(feedVO: FeedVO) {
        (param as FeedHighwayParam?)?.apply {
            video_id = feedVO.videoId.toString()
        }
        (param as FeedHighwayParam?)?.apply {
            song_id = feedVO.mSongId.toString()
        }
        (param as FeedHighwayParam?)?.apply {
            trace_id = feedVO.trace_id
        }
        (param as FeedHighwayParam?)?.apply {
            bucket = feedVO.bucket
        }
        (param as FeedHighwayParam?)?.apply {
            // The voice length is rounded to whole seconds by TimeHelper and stored as a float, so
            // any fractional part is lost before reporting.
            duration = TimeHelper.toSecondsRounded(feedVO.voiceLengthSec.toLong()).toFloat()
        }
    }

    fun fillPageInfo(page: String, refer: String) {
        (param as FeedHighwayParam?)?.apply {
            this.page = page
        }
        (param as FeedHighwayParam?)?.apply {
            this.refer = refer
        }
    }

    override fun post() {
        val enable = HighwaySender.isEnabled
        // All three must hold: the constructor flag, the global sender switch and a filled param;
        // the null check is what makes the `param!!` below safe.
        if (mNeedReport && enable && param != null) {
            val highwayBean: BaseHighwayBean<Any> = BaseHighwayBean()
            highwayBean.version = version
            highwayBean.param = param!!
            (highwayBean.param as? BaseHighwayParam)?.apply {
                fillBaseParams(this)
            }
            HighwaySender.send(highwayBean)
        }
        // Runs whether or not anything was sent, so a skipped report is discarded, not kept for a
        // later post.
        reset()
    }

    fun isSameParam(paramModel: FeedHighwayParam?): Boolean {
        // With both sides null every comparison is null == null, so the result is true; page,
        // refer, counters and play fields are ignored, so two reports differing only there count
        // as the same.
        if (paramModel?.video_id != (param as FeedHighwayParam?)?.video_id) return false
        if (paramModel?.song_id != (param as FeedHighwayParam?)?.song_id) return false
        if (paramModel?.trace_id != (param as FeedHighwayParam?)?.trace_id) return false
        if (paramModel?.bucket != (param as FeedHighwayParam?)?.bucket) return false
        return true
    }

    /**
     * 记录客户端操作
     */
    fun recordOperation(type: FeedOperationType) {
        LogTrack.log(tag, "setOperationType: $type")
        when (type) {
            // Slide events overwrite op_type rather than counting, so only the last slide
            // direction before post is reported.
            FeedOperationType.SlideUp, FeedOperationType.SlideDown -> (param as FeedHighwayParam?)?.apply {
                op_type = type.value
            }
            FeedOperationType.AddComment -> (param as FeedHighwayParam?)?.apply {
                // Each counter treats an unset value as 0 before adding one, so two AddComment
                // calls on a fresh param leave comment_count at 2.
                comment_count = ((param as FeedHighwayParam?)?.comment_count ?: 0) + 1
            }
            FeedOperationType.DeleteComment -> (param as FeedHighwayParam?)?.apply {
                comment_del_count = ((param as FeedHighwayParam?)?.comment_del_count ?: 0) + 1
            }
            FeedOperationType.ClickThumbUp -> (param as FeedHighwayParam?)?.apply {
                thumbup_count = ((param as FeedHighwayParam?)?.thumbup_count ?: 0) + 1
            }
            FeedOperationType.ClickThumbUpDelete -> (param as FeedHighwayParam?)?.apply {
                thumbup_del_count = ((param as FeedHighwayParam?)?.thumbup_del_count ?: 0) + 1
            }
            FeedOperationType.ClickHomePage -> (param as FeedHighwayParam?)?.apply {
                click_homepage_count = ((param as FeedHighwayParam?)?.click_homepage_count ?: 0) + 1
            }
            FeedOperationType.ClickFollow -> (param as FeedHighwayParam?)?.apply {
                follow_count = ((param as FeedHighwayParam?)?.follow_count ?: 0) + 1
            }
            FeedOperationType.ClickRecord -> (param as FeedHighwayParam?)?.apply {
                sing_single = ((param as FeedHighwayParam?)?.sing_single ?: 0) + 1
            }
            FeedOperationType.ClickDuet -> (param as FeedHighwayParam?)?.apply {
                sing_chorus = ((param as FeedHighwayParam?)?.sing_chorus ?: 0) + 1
            }
            FeedOperationType.ClickVoiceComment -> (param as FeedHighwayParam?)?.apply {
                sing_easy = ((param as FeedHighwayParam?)?.sing_easy ?: 0) + 1
            }
            FeedOperationType.ClickVoiceCommentPublish -> (param as FeedHighwayParam?)?.apply {
                sing_easy_publish = ((param as FeedHighwayParam?)?.sing_easy_publish ?: 0) + 1
            }
            FeedOperationType.ClickSingPlay -> (param as FeedHighwayParam?)?.apply {
                sing_play = ((param as FeedHighwayParam?)?.sing_play ?: 0) + 1
            }
            else -> {

            }
        }
    }

    /**
     * The same duration goes into both play_duration and dt.
     */
    fun setPlayInfo(startTime: Long, duration: Float) {
        (param as FeedHighwayParam?)?.apply {
            start_play_timestamp = startTime
        }
        (param as FeedHighwayParam?)?.apply {
            play_duration = duration
        }
        (param as FeedHighwayParam?)?.apply {
            dt = duration
        }
    }

}
