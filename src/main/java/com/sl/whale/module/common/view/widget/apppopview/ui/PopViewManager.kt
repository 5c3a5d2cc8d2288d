/*
 * Shows a floating progress view while a project publishes and a result view when publishing ends,
 * driven by callbacks registered with ProjectPublisher. Every callback body is posted to a
 * main-looper handler, so the view reference, listener and flag change on the main thread in
 * posting order. The progress view is held only through a soft reference, and the result view is
 * either stacked on it or shown alone, depending on what is in front. An idle handler checks for
 * unfinished work, waits for its cover to load or fail, then shows a failure result flagged as a
 * local copy.
 */
package com.sl.whale.module.common.view.widget.apppopview.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.component.publisher.ProjectPublisher
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.track.EventTracker
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.produce.record.data.KtvProject
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.options.ImageOptionsBuilder
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.logtrack.LogTrack
import java.lang.ref.SoftReference

/**
 * 管理发布进度与发布结果浮层视图的显示
 */
object PopViewManager {

    /**
     * All publisher callbacks and the delayed unfinished-work result run through this handler, so
     * clearing it drops any of them still queued.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A soft reference lets the view be collected under memory pressure; updateProgress and
     * updateStage then do nothing, and showPublishResult falls back to showing the result alone.
     */
    private var popViewRef: SoftReference<PublishProgressPopView>? = null
    /**
     * Invoked with 1 when publishing starts and 2 on success or error; its return value is
     * ignored.
     */
    private var progressListener: ((Int) -> Any)? = null
    /**
     * Volatile so threads other than main see the value written by the main-thread callbacks; it
     * is true from start until success or error.
     */
    @Volatile
    private var published = false

    fun getPublished() = published

    fun setPublished(published: Boolean) {
        this.published = published
    }

    fun getProgressListener() = progressListener

    fun setProgressListener(listener: ((Int) -> Any)?) {
        progressListener = listener
    }

    /**
     * Removes everything queued on mainHandler, including posted publisher callbacks and a pending
     * delayed result.
     */
    fun cancelPending() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun addIdleCallback() {
        // Registers on the calling thread's queue, so it targets the main looper only when called
        // from the main thread.
        Looper.myQueue().addIdleHandler(IdleCallback)
    }

    fun registerCallbacks() {
        // The lambdas may be invoked off the main thread, so each one only posts its work to
        // mainHandler.
        ProjectPublisher.setCallbacks(
            start = {
                mainHandler.post {
                    LogTrack.logI("WhaleAppPop", "onStart")
                    published = true
                    progressListener?.invoke(1)
                    showPublishProgress()
                }
            },
            progress = {
                mainHandler.post {
                    LogTrack.logI("WhaleAppPop", "Progress-$it")
                    updateProgress(it)
                }
            },
            success = { response, publishUsedTime ->
                mainHandler.post {
                    LogTrack.logI("WhaleAppPop", "Success")
                    published = false
                    progressListener?.invoke(2)
                    showPublishResult(
                        true,
                        response.product_id,
                        ProjectPublisher.currentProject(),
                        false
                    )
                    trackPublishResult(
                        true,
                        false,
                        publishUsedTime
                    )
                }
            },
            error = { resultCode, msg ->
                mainHandler.post {
                    LogTrack.logI("WhaleAppPop", "Error-$resultCode--$msg")
                    published = false
                    progressListener?.invoke(2)
                    // A failed publish has no product, so 0 is passed as the product id.
                    showPublishResult(false, 0, ProjectPublisher.currentProject(), false)
                    trackPublishResult(
                        false,
                        false,
                        0
                    )
                }
            }
        )
    }

    fun updateProgress(progress: Int) {
        popViewRef?.get()?.setProgress(progress)
    }

    fun updateStage(stage: Int) {
        popViewRef?.get()?.setProgressVisible(stage)
    }

    private fun showPublishProgress() {
        // Any progress view still referenced is hidden and its reference cleared before a new one
        // is created, so only one is tracked at a time.
        popViewRef?.get()?.let {
            AppPopViewManager.hide(it, false)
            popViewRef?.clear()
        }
        val popView = PublishProgressPopView(getProjectCoverUrl(ProjectPublisher.currentProject()))
        popViewRef = SoftReference(popView)
        // This logs the background movie cover, which differs from the project cover passed to the
        // view above.
        val coverUrl = ProjectPublisher.currentProject()?.mBkgMovie?.cover_url
        LogTrack.logI("WhaleAppPop", "PopViewManager-showPublishProgress--coverUrl:$coverUrl")
        AppPopViewManager.show(popView)
    }

    private fun showPublishResult(
        state: Boolean,
        productId: Long,
        project: KtvProject?,
        localCopy: Boolean
    ) {
        LogTrack.logI(
            "WhaleAppPop",
            "PopViewManager-showPublishResult-封面图：${getProjectCoverUrl(project)}-是否是本地相册：${project?.isLocalMediaWork()}"
        )
        val appManager = AppManager.getInstance()

        val context = appManager.getTopActivity()
        val publishProgressPopView = popViewRef?.get()
        val publishResultPopView = PublishResultPopView(
            getProjectCoverUrl(project),
            state,
            productId.toString(),
            getSongTitle(project),
            !localCopy,
            localCopy
        )
        // The result is shown alone if the app is in the background, the progress view is gone,
        // the top activity is not WhaleHomeActivity, or that activity blocks pop views. Otherwise
        // it is attached to the progress view, which is hidden after 5000 ms.
        if (!AppManager.getInstance().isForeground() || publishProgressPopView == null || !(context is WhaleHomeActivity) || context.isPopViewBlocked()) {
            // 不在首页前台或没有进度视图，单独显示结果视图
            AppPopViewManager.hide(publishProgressPopView, false)
            AppPopViewManager.show(publishResultPopView)
        } else {
            // 在前台，显示在进度条视图上面
            publishProgressPopView.showResult(publishResultPopView)
            AppPopViewManager.hideDelayed(publishProgressPopView, 5 * 1000L)
        }
    }

    /**
     * Yields an empty string when the project or its cover is null.
     */
    private fun getProjectCoverUrl(project: KtvProject?) = project?.coverUrl ?: ""

    private fun getSongTitle(project: KtvProject?) = project?.songDetail?.title

    /**
     * After 1000 ms, reports a failure with product id 0 and localCopy true, and tracks it as a
     * cold-start failure.
     */
    private fun showResultDelayed(project: KtvProject) {
        mainHandler.postDelayed({
            showPublishResult(false, 0L, project, true)
            trackPublishResult(false, true, 0)
        }, 1000)
    }

    private fun trackPublishResult(
        isSuccess: Boolean,
        isColdStart: Boolean,
        publishUsedTime: Int
    ) {
        // The success event is sent regardless of foreground state; the exposure events below are
        // sent only while the app is in the foreground.
        if (isSuccess) {
            EventTracker.reportEventWithParams(
                "唱歌完成页",
                "发布成功",
                EventTracker.getPublishParams(publishUsedTime)
            )
        }
        val appManager = AppManager.getInstance()
        val enableExposure = appManager.isForeground()
        if (enableExposure) {
            val pageName = if (isSuccess) "异步上传页" else "异步上传失败页"
            if (isSuccess) {
                EventTracker.reportEvent(pageName, "页面曝光")
            } else {
                val params = HashMap<String, Any?>()
                // Failure exposure carries is_cold as 1 for the unfinished-work path and 0 for a
                // live publish error.
                params["is_cold"] = if (isColdStart) 1 else 0
                EventTracker.reportExposureWithParams(pageName, "页面曝光", params)
            }
        }
    }

    private object IdleCallback : MessageQueue.IdleHandler {

        override fun queueIdle(): Boolean {
            ProjectPublisher.checkUnfinishedWork { hasWork, project ->
                if (hasWork && project != null) {
                    // Drops any queued callbacks so they cannot run after the unfinished-work
                    // result is scheduled.
                    mainHandler.removeCallbacksAndMessages(null)
                    LogTrack.logI("WhaleAppPop", "PopViewManager-hasUnfinishedWork")
                    // 预加载封面后再显示未完成作品的结果
                    ImageLoaderFacade.fetchDataSource(
                        project.coverUrl, ImageOptionsBuilder(40.dpToPx, 55.dpToPx).build(),
                        object : BaseBitmapDataSubscriber() {

                            // The bitmap is not used; success and failure both lead to the same
                            // delayed result.
                            override fun onNewResultImpl(bitmap: Bitmap?) {
                                showResultDelayed(project)
                            }

                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                                showResultDelayed(project)
                            }
                        }
                    )
                }
            }
            // Returning false removes this handler after its first idle pass, so the check runs
            // once per addIdleCallback.
            return false
        }
    }
}
