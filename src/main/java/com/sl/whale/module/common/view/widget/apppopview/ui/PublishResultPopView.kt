/*
 * Shows the banner with the result of a publish, for either success or failure. It is inflated on
 * its own through inflateView, or bound by PublishProgressPopView into that banner's layout
 * through bindViews. The popView argument decides which banner the clicks dismiss. Enter and exit
 * slide the view vertically by the banner height plus the status bar over 280 ms, and duration()
 * reports 5000 ms. Clicks on the button, the close icon and the banner report events and then,
 * depending on success, open the product, republish, cancel or open the user page.
 */
package com.sl.whale.module.common.view.widget.apppopview.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.facebook.imagepipeline.common.Priority
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.IAppPopView
import com.sl.whale.module.common.view.widget.apppopview.track.EventTracker
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.view.WhaleNewUserActivity
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.DensityUtil
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * success picks the texts and click behaviour; productId is used only on success, songName and
 * canRetry only on failure, and coldStart is sent as is_cold 1 or 0.
 */
class PublishResultPopView(
    private val coverUrl: String? = "",
    private val success: Boolean,
    private var productId: String = "",
    private val songName: String? = "",
    private val canRetry: Boolean? = true,
    private val coldStart: Boolean = false // 是否是冷启动
) : IAppPopView {

    /**
     * Readable from outside so PublishProgressPopView can hide and reveal it during the
     * transition, but set only in bindViews.
     */
    var coverImage: RemoteImageView? = null
        private set
    private var closeButton: ImageView? = null

    private var tipText: TextView? = null
    private var actionButton: TextView? = null
    private var songNameText: TextView? = null

    override fun inflateView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.whale_publish_result_notification_layout, parent, false)
        bindViews(view, this)
        return view
    }

    /**
     * Fixed 5000 ms, the same for success and failure.
     */
    override fun duration(): Long {
        return 5000
    }

    override fun enterAnimator(view: View): Animator? {
        // Starts one full banner height above its place and slides down. For example, a 60 px
        // dimension plus a 24 px status bar starts the view at -84 px.
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -getNotificationHeight(), 0f).apply {
            duration = 280
            interpolator = AccelerateInterpolator()
        }
    }

    override fun outAnimator(view: View): Animator? {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -getNotificationHeight()).apply {
            duration = 280
            interpolator = AccelerateInterpolator()
        }
    }

    override fun isPageSupportShow(currentActivity: Activity): Boolean {
        // Depends only on the app being in the foreground, whatever the current activity is.
        return AppManager.getInstance().isAppForeground
    }

    /**
     * When inflated on its own, popView is this view; when hosted by the progress banner it is
     * that banner, so dismissing closes the host.
     */
    fun bindViews(view: View?, popView: IAppPopView) {
        coverImage = view?.findViewById(R.id.iv_cover)
        closeButton = view?.findViewById(R.id.iv_close)
        tipText = view?.findViewById(R.id.tv_tip)
        actionButton = view?.findViewById(R.id.tv_button)
        songNameText = view?.findViewById(R.id.tv_song_name)

        view.also {
            ImageLoaderFacade.display(
                coverImage,
                coverUrl,
                ImageOptions.Builder(40.dpToPx(), 55.dpToPx())
                    .setPriority(Priority.HIGH)
                    .build()
            )
        }

        actionButton?.clickWithTrigger {
            if (success) {
                EventTracker.instance.reportDelayedEvent(
                    "异步上传页",
                    "点击去看看"
                )
                AppPopViewManager.dismiss(popView)
                // The banner is dismissed before the product detail page opens; productId is
                // converted with safeToLong.
                WhaleNavigator.openProductDetail(productId.safeToLong(), true)
            } else {
                EventTracker.instance.reportDelayedEventWithParams(
                    "异步上传失败页",
                    "点击重新上传",
                    hashMapOf("is_cold" to if (coldStart) 1 else 0)
                )
                AppPopViewManager.dismiss(popView)
                // The republish waits until the publisher is idle instead of running at once.
                ProjectPublisher.PublisherHelper.runWhenIdle {
                    ProjectPublisher.PublisherHelper.republish()
                }
            }
        }

        closeButton?.clickWithTrigger {
            // The publisher is cancelled on close in both the success and failure cases, and the
            // event page name then follows success.
            ProjectPublisher.PublisherHelper.cancel()
            val pageFlag = if (success) "异步上传页" else "异步上传失败页"
            EventTracker.instance.reportDelayedEventWithParams(
                pageFlag, "点击关闭", hashMapOf("is_cold" to if (coldStart) 1 else 0)
            )
            AppPopViewManager.dismiss(popView)
        }

        // A tap on the banner does something only on failure, where it opens the current user's
        // detail page at the tab index from WhaleNewUserActivity.
        view?.clickWithTrigger {
            if (!success) {
                EventTracker.instance.reportDelayedEventWithParams(
                    "异步上传失败页",
                    "点击横幅",
                    hashMapOf("is_cold" to if (coldStart) 1 else 0)
                )
                Navigator.open("expectopatronum://userDetailPage")
                    .withParam("targetId", UserManager.getInstance().userId)
                    .withParam("tab", WhaleNewUserActivity.getTabIndex())
                    .start()
            }
        }

        // Pushes the whole root below the status bar; getNotificationHeight adds the same height
        // so the slide fully hides it.
        view?.setMarginTop(DensityUtil.getStatusBarHeight())
        updateStatus(success)
    }

    /**
     * Success always hides the song name. On failure the name shows only when it is not empty, and
     * the action button shows only when canRetry is true, so null also hides it.
     */
    private fun updateStatus(isSuccess: Boolean) {
        if (isSuccess) {
            actionButton?.text = ResourceUtils.getString2(R.string.go_to_see_detail)
            actionButton?.backgroundResource = R.drawable.icon_async_publish_notification_btn
            actionButton?.textColor = Color.WHITE
            tipText?.text = ResourceUtils.getString2(R.string.async_publish_success)
            songNameText?.setViewVisibility(View.GONE)
        } else {
            actionButton?.text = ResourceUtils.getString2(R.string.re_upload_product)
            actionButton?.backgroundResource = R.drawable.shape_async_publish_error
            actionButton?.textColor = Color.parseColor("#B253FF")
            tipText?.text = ResourceUtils.getString2(R.string.async_publish_error)

            if (!TextUtils.isEmpty(songName)) {
                songNameText?.setViewVisibility(View.VISIBLE)
                songNameText?.text = songName
            } else {
                songNameText?.setViewVisibility(View.GONE)
            }
            if (canRetry == true) {
                actionButton?.setViewVisibility(View.VISIBLE)
            } else {
                actionButton?.setViewVisibility(View.GONE)
            }
        }
    }

    private fun getNotificationHeight(): Float {
        // The banner dimension plus the status bar height, used as the slide distance by both the
        // enter and exit animators.
        return ResourceUtils.getDimension2(R.dimen.whale_async_publish_height) + DensityUtil.getStatusBarHeight()
    }
}
