/*
 * Checks feed data and playback URLs and reports problems as failure events under the
 * FeedListError point through BaseMonitor.reportFailure. checkFeedUrls and checkFeedList inspect a
 * feed or a response list and build an insertion-ordered map of context. They pass its formatted
 * string to alarmFeedListError and stop at the first problem. reportError sends other failures
 * with a FullLinkErrorType. isUrlExpired reads an Expires query parameter as epoch seconds.
 */
package com.sl.whale.component.appmonitor

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.sl.whale.module.feed.list.model.FeedVO
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 视频列表、播放地址等全链路异常监控
 *
 * 监控内容：
 * 1. Feed 播放地址、首帧背景监控
 * 2. 视频列表数据监控
 * 3. 其它功能异常上报
 */
class WhaleFullLinkMonitor private constructor(module: String) : BaseMonitor(module) {

    /**
     * getInstance as a property and as a function, instance, and instanceProvider.getInstance all
     * return the one monitor built by SingletonHolder with module name FullLinkAlarm.
     */
    companion object {
        val getInstance: WhaleFullLinkMonitor = SingletonHolder.monitor

        @JvmStatic
        fun getInstance(): WhaleFullLinkMonitor = SingletonHolder.monitor

        @JvmField
        val instance: WhaleFullLinkMonitor = SingletonHolder.monitor

        //判断地址中的 Expires 参数是否已过期
        fun isUrlExpired(url: String): Boolean {
            // Stays false for an empty URL, for a missing Expires parameter, or for one with
            // non-digit characters such as a minus sign. Expires is compared strictly against
            // System.currentTimeMillis() / 1000: Expires=1000 at 1000500 ms gives 1000 < 1000, so
            // it is not yet expired.
            var expire = false
            if (url.isNotEmpty()) {
                val expires = Uri.parse(url).getQueryParameter("Expires")
                if (expires != null && TextUtils.isDigitsOnly(expires)) {
                    expire = expires.toLong() < System.currentTimeMillis() / 1000L
                }
            }
            return expire
        }
    }

    /** The monitor, reached as WhaleFullLinkMonitor.instanceProvider.getInstance(). */
    object instanceProvider {
        fun getInstance(): WhaleFullLinkMonitor = SingletonHolder.monitor
    }

    private object SingletonHolder {
        val monitor = WhaleFullLinkMonitor("FullLinkAlarm")
    }

    /**
     * Callers send the name of each constant, not its ordinal, as the error code, so renaming a
     * constant changes the reported code.
     */
    enum class FullLinkErrorType() {
        //0.feed 返回空
        ListIsEmptyError,
        //1.播放地址为空
        VideoUrlIsEmptyError,
        //2.首帧背景为空
        FirstFrameIsEmptyError,
        //3.视频播放地址过期
        VideoUrlExpiredError,
        //4.首帧背景地址过期
        FirstFrameUrlExpiredError,
        FastClickError,
        //6.保存弹幕失败
        SaveBarrageError,
        //7.获取机型错误
        GetDeviceInfoError,
        NotifyStartActivityError,
        SetWebViewError,
        PlayBarrageError,
        PublishAudioError,
        ErrorTypeRecordError,
        //13.获取相册数据失败
        GalleryUriError,
        StartBadgeJobError,
        BarrageMergeError,
        //16.合成视频和音频失败
        ScreenRecordAVMergeError,
        //17.录屏错误
        ScreenRecordError,
        ErrorResourceFeedDownErr,
        //19.歌词解析失败
        ErrorTypeFeedLyricAnalysis,
        JingBandDecodeError
    }

    fun checkFeedUrls(from: String?, currentPage: Int, feed: FeedVO) {
        val hashMap = linkedMapOf<String, Any?>()
        hashMap["from"] = from
        hashMap["currentPage"] = currentPage
        hashMap["feed"] = feed
        // Checks run in this order and return after the first alarm, so a feed missing both URLs
        // reports only VideoUrlIsEmptyError. The empty checks come first so that isUrlExpired only
        // receives non-empty values.
        if (feed.playUrl.isNullOrEmpty()) {
            //1.播放地址为空
            alarmFeedListError(
                format(hashMap),
                FullLinkErrorType.VideoUrlIsEmptyError.name,
                "video_url isNullOrEmpty"
            )
            return
        }
        if (feed.bg.isNullOrEmpty()) {
            //2.首帧背景为空
            alarmFeedListError(
                format(hashMap),
                FullLinkErrorType.FirstFrameIsEmptyError.name,
                "first_frame isNullOrEmpty"
            )
            return
        }
        if (isUrlExpired(feed.playUrl)) {
            //3.视频播放地址过期
            alarmFeedListError(
                format(hashMap),
                FullLinkErrorType.VideoUrlExpiredError.name,
                "video_url Expired"
            )
            return
        }
        if (isUrlExpired(feed.bg)) {
            //4.首帧背景地址过期
            alarmFeedListError(
                format(hashMap),
                FullLinkErrorType.FirstFrameUrlExpiredError.name,
                "first_frame Expired"
            )
            return
        }
    }

    fun checkFeedList(
        any: Any?,
        currentPage: Int,
        list: List<Any?>?,
        errorMsg: String,
    ) {
        LogTrack.log("BaseViewMonitor", "checkFeedList ${javaClass.simpleName}")
        // Only a null or empty list is reported; a non-empty list produces nothing beyond the log
        // line.
        if (list == null || list.isEmpty()) {
            //空数据错误
            val hashMap = linkedMapOf<String, Any?>()
            hashMap["currentPage"] = currentPage
            try {
                // If Gson cannot serialize the response, the key is left out and the alarm is
                // still sent.
                hashMap["response"] = Gson().toJson(any)
            } catch (t: Throwable) {
            }
            alarmFeedListError(
                format(hashMap),
                FullLinkErrorType.ListIsEmptyError.name,
                errorMsg
            )
            return
        }

    }

    fun alarmFeedListError(arg: String, errorCode: String, errorMsg: String) {
        val hashMap = HashMap<String, Any?>()
        hashMap["arg"] = arg
        reportFailure(
            "FeedListError",
            arg,
            errorCode,
            errorMsg
        )

        LogTrack.log("BaseViewMonitor", "alarmFeed1ListError $arg $errorCode $errorMsg")
    }

    /**
     * Uses the same FeedListError point as alarmFeedListError, with the name of the enum constant
     * as the error code.
     */
    fun reportError(arg: String, errorType: FullLinkErrorType, errorMsg: String) {
        reportFailure("FeedListError", arg, errorType.name, errorMsg)
        LogTrack.log("BaseViewMonitor", "reportError $arg $errorType $errorMsg")
    }
}
