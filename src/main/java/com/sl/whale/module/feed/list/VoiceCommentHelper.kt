/*
 * Hosts one voice-comment fragment, tagged "voice_comment_fragment", inside the
 * record_comment_fragment_container of a WhaleUiActivity. addVoiceCommentFragment must run first
 * so that the tagged fragment exists. openVoiceCommentFragment then looks the fragment up by that
 * tag, starts recording and shows the container, while closeVoiceCommentFragment resets the
 * fragment and hides the container. Open and close each post a VideoActionEvent through
 * EventCenter2, and failures in add and open are sent as tracking events by reportError.
 */
package com.sl.whale.module.feed.list

import android.util.Log
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.comment.event.VideoActionEvent
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.selvanix.music.eventcenter.EventCenter2

object VoiceCommentHelper {

    /**
     * Returns the attached fragment, creating one only if none has the tag yet. Returns null when
     * ui is null or any step throws.
     */
    fun addVoiceCommentFragment(ui: WhaleUiActivity?): WhaleVoiceCommentFragment? {
        var mFragment: WhaleVoiceCommentFragment? = null
        try {
            if (null != ui) {
                // The container stays invisible until openVoiceCommentFragment shows it.
                ui.findViewById<View>(R.id.record_comment_fragment_container).setVisibility(View.INVISIBLE)
                var fragment =
                    ui.supportFragmentManager.findFragmentByTag("voice_comment_fragment") as? WhaleVoiceCommentFragment
                // Reusing the tagged fragment keeps repeated calls from placing a second fragment
                // in the same container.
                if (null == fragment) {
                    fragment = WhaleVoiceCommentFragment()
                    ui.replaceComponentFragment(
                        R.id.record_comment_fragment_container,
                        fragment, "voice_comment_fragment"
                    )
                }
                mFragment = fragment
            }
        } catch (e: Exception) {
            reportError("addVoiceCommentFragment", e)
        }

        return mFragment
    }


    fun openVoiceCommentFragment(
        ui: WhaleUiActivity,
        productId: String,
        targetaId: Long,
        targetType: Int,
        subId: Int,
        props: Map<String, Any>,
        outListener: WhaleVoiceCommentFragment.BarrageRecordCallback?,
        barrage: Boolean
    ) {
        try {
            // If addVoiceCommentFragment has not run, the lookup yields null and this cast throws,
            // so the catch below reports it and nothing is shown.
            val fragment =
                ui.supportFragmentManager.findFragmentByTag("voice_comment_fragment") as WhaleVoiceCommentFragment
            fragment.recordListener = outListener
            // The current time in milliseconds is passed as the recording's start time.
            fragment.startRecording(productId, targetaId, targetType, subId, System.currentTimeMillis(), props, barrage)

            ui.findViewById<View>(R.id.record_comment_fragment_container).setVisibility(View.VISIBLE)

            // 外部监听开启
            EventCenter2.getInstance().post(VideoActionEvent("WHALE_PRODUCTION_COMMENT_OPEN", productId))
        } catch (e: Exception) {
            reportError("openVoiceCommentFragment", e)
        }

    }

    /**
     * Returns true only when a showing fragment was reset and hidden; otherwise it returns false
     * and changes nothing.
     */
    fun closeVoiceCommentFragment(ui: WhaleUiActivity?): Boolean {
        if (null != ui) {
            val fragment =
                ui.supportFragmentManager.findFragmentByTag("voice_comment_fragment") as? WhaleVoiceCommentFragment
            if (null != fragment && fragment.isShowing) {
                fragment.reset()
                ui.findViewById<View>(R.id.record_comment_fragment_container).setVisibility(View.INVISIBLE)
                // 外部监听关闭
                EventCenter2.getInstance().post(
                        VideoActionEvent(
                            "WHALE_PRODUCTION_COMMENT_CLOSE",
                            fragment.productId
                        )
                    )
                return true
            }
        }
        return false
    }


    /**
     * Sends the failing method name and the full stack trace as properties of one fixed tracking
     * event.
     */
    fun reportError(method: String, throwable: Throwable) {
        val props = HashMap<String, Any>()
        props["module"] = method
        props["reason"] = Log.getStackTraceString(throwable)
        UtTrackHelper.sendEvent("19999", "视频播放页", "", props, "")
    }
}
