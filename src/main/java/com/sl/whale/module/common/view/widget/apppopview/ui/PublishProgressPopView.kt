/*
 * Shows a floating banner with the progress of a publish. The cover fades in first, then the mask,
 * progress ring and percentage appear, and setProgress keeps the ring and the text up to date.
 * When showResult receives a PublishResultPopView, that view is bound into this banner's
 * notification area rather than inflated on its own. The progress layout then slides up while the
 * result slides in, and from then on attach, detach and the exit animation are passed on to it.
 * The banner may only show, or stay visible, while the stored progress is under 100 and the
 * publisher reports an active publish.
 */
package com.sl.whale.module.common.view.widget.apppopview.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.facebook.imagepipeline.common.Priority
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.CircleProgressBar
import com.sl.whale.common.view.SimpleAnimatorListener
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.IAppPopView
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 全局悬浮view，发布进度
 */
class PublishProgressPopView(private val coverUrl: String?) : IAppPopView {

    companion object {
        /**
         * The fade lasts 600 ms and runs after the 800 ms start delay set below, so the progress
         * controls appear about 1.4 s after the views are bound.
         */
        private const val TIME_NOTIFICATION_FADE = 600L // 封面渐入动画时长
    }

    /**
     * Each view is looked up by id and may be null, and every use is a safe call, so a missing
     * view is skipped without error.
     */
    private var coverImage: RemoteImageView? = null
    private var progressText: TextView? = null
    private var progressBar: CircleProgressBar? = null
    private var notificationLayout: View? = null
    private var progressLayout: View? = null
    private var maskLayout: View? = null

    /**
     * Set only by showResult; while it is null, outAnimator returns null and the add and remove
     * callbacks are not passed on.
     */
    private var resultPop: PublishResultPopView? = null

    /**
     * Last accepted percentage; once it reaches 100, isPageSupportShow returns false and
     * setProgressVisible hides and dismisses the banner.
     */
    private var progress: Int = 0
    /**
     * Toggled by onViewAdd and onViewRemove.
     */
    private var attached: Boolean = false

    override fun inflateView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.whale_publish_progress_notification_layout, parent, false)
        bindViews(view)
        return view
    }

    private fun bindViews(view: View?) {
        coverImage = view?.findViewById(R.id.iv_upload_cover)
        progressText = view?.findViewById(R.id.tv_upload_progress)
        progressBar = view?.findViewById(R.id.progress_bar)
        maskLayout = view?.findViewById(R.id.layout_mask)

        ImageLoaderFacade.display(
            coverImage,
            coverUrl,
            ImageOptions.Builder(40.dpToPx(), 55.dpToPx())
                .setPriority(Priority.HIGH)
                .build()
        )

        notificationLayout = view?.findViewById(R.id.layout_notification)
        progressLayout = view?.findViewById(R.id.layout_progress)
        // The top margin is the dimension resource plus the status bar height, truncated to Int,
        // so the progress sits below the status bar.
        progressLayout?.setMarginTop((ResourceUtils.getDimension2(R.dimen.whale_async_publish_progress_margin_top) + DensityUtil.getStatusBarHeight()).toInt())

        startCoverFadeIn()
    }

    /**
     * 开始渐入动画
     */
    private fun startCoverFadeIn() {
        // The alpha starts at 0.2, not 0, and the cover is made visible only when the delayed
        // animation actually starts.
        ObjectAnimator.ofFloat(coverImage, View.ALPHA, 0.2f, 1f).apply {
            duration = TIME_NOTIFICATION_FADE
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        coverImage?.visibility = View.VISIBLE
                    }

                    // The mask, ring and percentage stay hidden until the cover fade has finished.
                    override fun onAnimationEnd(animation: Animator?) {
                        maskLayout?.visibility = View.VISIBLE
                        progressBar?.visibility = View.VISIBLE
                        progressText?.visibility = View.VISIBLE
                    }
                }
            )
            startDelay = 800L
        }.start()
    }

    override fun outAnimator(view: View): Animator? {
        // Animates the notification layout, not the view passed in, using the result's exit slide;
        // it returns null until showResult has run.
        return notificationLayout?.let { resultPop?.outAnimator(it) }
    }

    override fun isPageSupportShow(currentActivity: Activity): Boolean {
        LogTrack.log("WhaleAppPop", "isPageSupportShow----$currentActivity")
        // All four must hold: the home activity is shown, it has no popup of its own, progress is
        // under 100 and a publish is running.
        return currentActivity is WhaleHomeActivity &&
                !currentActivity.isPopupShowing() &&
                progress < 100 &&
                ProjectPublisher.PublisherHelper.isPublishing()
    }

    fun setProgress(percent: Int) {
        // Values above 100 are dropped and negative values are not checked. For example,
        // setProgress(42) shows "42%", while setProgress(100) is stored and stops later shows.
        if (percent > 100) return
        progress = percent
        progressText?.text = "$percent%"
        progressBar?.setProgress(percent)
    }

    override fun onViewAdd() {
        attached = true
        resultPop?.onViewAdd()
        // The hosted result gets the callback before the default implementation runs.
        super.onViewAdd()
    }

    override fun onViewRemove() {
        attached = false
        resultPop?.onViewRemove()
        super.onViewRemove()
    }

    fun showResult(notification: PublishResultPopView) {
        // 隐藏进度控件
        progressBar?.setViewVisibility(View.GONE)
        progressText?.setViewVisibility(View.GONE)

        // 显示结果
        resultPop = notification
        // The result binds onto this banner's notification layout and gets this pop as its dismiss
        // target, so its buttons close the progress banner.
        resultPop?.bindViews(notificationLayout, this)
        notificationLayout?.setViewVisibility(View.VISIBLE)

        // 进度布局上移
        val progressAnimator = ObjectAnimator.ofFloat(
            progressLayout,
            View.TRANSLATION_Y,
            0f,
            -54.dpToPx().toFloat()
        ).apply {
            // 280 ms with an accelerate curve, the same as the result's enter slide, so the 54 dp
            // lift and the slide-in move in step.
            duration = 280
            interpolator = AccelerateInterpolator()
        }
        // 结果通知进入
        val notificationAnim = notificationLayout?.let { resultPop?.enterAnimator(it) }
        // 蒙层消失
        val maskAnim = maskLayout?.run {
            ObjectAnimator.ofFloat(this, View.ALPHA, 0.5f, 0f)
        }

        // 动画组合
        val animSet = AnimatorSet().apply {
            // The progress lift, the result slide-in and the mask fade from 0.5 to 0 alpha run at
            // the same time.
            playTogether(*listOf(progressAnimator, notificationAnim, maskAnim).toTypedArray())
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    // Hides the result's cover while the progress layout, which holds the fading
                    // cover, moves away; the end callback then swaps them.
                    resultPop?.coverImage?.setViewVisibility(View.GONE)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // 展示通知封面图片
                    resultPop?.coverImage?.setViewVisibility(View.VISIBLE)
                    // 隐藏整个进度条布局
                    progressLayout?.setViewVisibility(View.GONE)
                }
            })
        }

        animSet.start()
    }

    fun setProgressVisible(visibility: Int) {
        // The requested visibility is applied only during an active publish below 100. Otherwise
        // the layout is hidden and the banner is dismissed with false passed as the second
        // argument.
        if (progress < 100 && ProjectPublisher.PublisherHelper.isPublishing()) {
            progressLayout?.setViewVisibility(visibility)
        } else {
            progressLayout?.setViewVisibility(View.GONE)
            AppPopViewManager.dismiss(this, false)
        }
    }
}
