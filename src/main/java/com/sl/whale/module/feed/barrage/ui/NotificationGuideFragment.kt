/*
 * Shows a dialog that asks the user to turn on notifications and reports what happens to it
 * through two callbacks the caller supplies. onCreate sets a no-title style and onCreateView
 * inflates the layout. Once the view exists, the impression callback fires, then the open and
 * cancel views are looked up and given click handlers. Both handlers notify the button callback
 * and dismiss the dialog, and only the open button then goes to the notification settings. The
 * companion object hands out the tracking key and scene strings.
 */
package com.sl.whale.module.feed.barrage.ui

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.selvanix.music.amui.layout.AMUITextView

class NotificationGuideFragment : DialogFragment() {

    private var mOpen: AMUITextView? = null
    private var mCancel: ImageView? = null

    /**
     * Both callbacks are read only when the view is created or a button is clicked, so they need
     * to be set before the dialog is shown; an unset callback is skipped without error.
     */
    var mOnImpressCallback: OnImpressCallback? = null
    var mOnButtonClickCallback: OnButtonClickCallback? = null

    companion object {

        /**
         * Private values behind the accessors below; several accessors return the same value, e.g.
         * getKeyFrom, getSceneKey and SOURCE all give KEY_FROM, and getFromFeed and
         * VIDEO_PLAY_INSIDE both give FROM_FEED.
         */
        private var KEY_FROM = "notice_type"
        private var KEY_ISOPEN = "is_open"

        private var FROM_FEED = "视频播放页"
        private var FROM_FEED_COMMENT = "视频播放页_评论页"
        private var FROM_ATTENTION = "点击关注"
        private var FROM_PUBLISH = "发布作品"

        private var FROM_MESSAGE_NOTIFICATION_GUIDE = "消息中心_横幅"
        private var FROM_MESSAGE_BUTTON = "消息中心_按钮"

        fun getKeyFrom(): String {
            return KEY_FROM
        }

        fun getKeyIsOpen(): String {
            return KEY_ISOPEN
        }

        fun getFromFeed(): String {
            return FROM_FEED
        }

        fun getFromFeedComment(): String {
            return FROM_FEED_COMMENT
        }

        fun getFromAttention(): String {
            return FROM_ATTENTION
        }

        fun getFromPublish(): String {
            return FROM_PUBLISH
        }

        /** The track keys of the notification-permission dialog: scene (follow, comment, upload) and the state after settings. */
        fun getSceneKey(): String = KEY_FROM

        fun getSceneComment(): String = FROM_FEED_COMMENT

        fun getSceneFollow(): String = FROM_ATTENTION

        fun getSceneUpload(): String = FROM_PUBLISH

        fun getPermissionStateKey(): String = KEY_ISOPEN

        /** The home screen's impression track: where the guide showed (inside the video play page). */
        val SOURCE: String get() = KEY_FROM

        val VIDEO_PLAY_INSIDE: String get() = FROM_FEED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.barrage_guide_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragmnet_notification_guide, container, false)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null view nothing runs: no impression is reported and no listeners are set.
        view?.let {
            // The impression fires before the views are bound, so it is reported even when the
            // buttons are absent from the layout.
            mOnImpressCallback?.onPageImpress()
            initView(view)
            initListener()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initListener() {
        mOpen?.run {
            clickWithTrigger {
                mOnButtonClickCallback?.onOpenClick()
                // Dismissing while allowing state loss keeps the click from failing if the host's
                // state was already saved; the settings screen opens only after the dialog is
                // dismissed.
                dismissAllowingStateLoss()
                PermissionUtil.openNotificationSettings()
            }
        }

        mCancel?.run {
            clickWithTrigger {
                mOnButtonClickCallback?.onCancelClick()
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Either field stays null when its id is not in the layout, and initListener then sets no
     * handler for that button.
     */
    private fun initView(view: View?) {
        mOpen = view?.findViewById(R.id.open)
        mCancel = view?.findViewById(R.id.cancel)
    }

    interface OnImpressCallback {
        fun onPageImpress()
    }

    interface OnButtonClickCallback {
        fun onOpenClick()
        fun onCancelClick()
    }
}
