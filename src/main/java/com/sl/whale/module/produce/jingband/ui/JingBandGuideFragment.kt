/*
 * Shows a one-time guide overlay that plays a looping video while resources load, with an arc
 * progress bar and a percent label, and removes itself by fading out. The companion adds the
 * fragment only while a preference flag is unset, lets the host route back presses to it, and
 * queues callbacks that run in onDestroy. The close button becoming visible is the only record
 * that the video has ended. Dismissal needs both that and either the loading state 5, on which the
 * loading layer fades out, or a failure value 6, 7 or 8 from either activity view model.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.util.extension.applyVisibility
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.lazyActivityViewModels
import com.sl.whale.common.util.extension.setHeight
import com.sl.whale.common.util.extension.setWidth
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.component.mediaplayer.WhaleSimpleTextureVideoView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.math.roundToInt

class JingBandGuideFragment : WhaleUiBaseFragment() {


    companion object {
        private const val TAG = "JingBandGuideFragment"

        /**
         *  拦截回退事件
         */
        fun handleBackPressed(activity: FragmentActivity): Boolean {
            activity.supportFragmentManager.findFragmentByTag(TAG)?.let {
                return if (it.isVisible) {
                    (it as? JingBandGuideFragment)?.onBaseBackPressed(null) ?: false
                } else {
                    false
                }
            }
            return false
        }

        /**
         * add dismiss callback
         */
        fun addDismissCallback(activity: FragmentActivity?, callback: OnDismissCallback) {
            // A finishing or destroyed activity gets no callback at all, while a null activity or
            // an absent or hidden guide falls through and runs the callback at once.
            if (activity != null && activity.isFinishing || activity != null && activity.isDestroyed) {
                return
            }
            activity?.supportFragmentManager?.findFragmentByTag(TAG)?.let {
                if (it.isVisible && it is JingBandGuideFragment) {
                    // Queued callbacks run in onDestroy; duplicates are not filtered, so adding
                    // the same callback twice calls it twice.
                    it.onDismissList.add(callback)
                    return
                }
            }
            callback.onDismiss()
        }

        /**
         * init and show the guide
         */
        fun show(activity: FragmentActivity, @IdRes containerId: Int) {
            // The flag is stored right after the fragment is added, so the guide is not shown
            // again even if the user leaves it early.
            if (!WhaleSharePreference.getInstance().getBooleanForWhale("KEY_HAS_SHOW_JING_BAND_GUIDE", false)) {
                activity.addComponentFragment(containerId,
                        JingBandGuideFragment(), TAG)
                WhaleSharePreference.getInstance()
                        .putBooleanForWhale("KEY_HAS_SHOW_JING_BAND_GUIDE", true)
            }
        }
    }

    var onDismissList: ArrayList<OnDismissCallback> = arrayListOf()

    /**
     * Each lazy lookup reads the fragment's view on first access and caches the result, so none
     * may be touched before the content view exists.
     */
    private val mLayoutRoot: View? by lazy { view.findViewById<FrameLayout>(AppIds.ViewIds.root) }

    internal val mLayoutLoad: View? by lazy { view.findViewById<ConstraintLayout>(AppIds.ViewIds.layout_loading) }

    private val mImageClose: View? by lazy { view.findViewById<ImageView>(AppIds.ViewIds.iv_close) }

    private val mVideoView: WhaleSimpleTextureVideoView? by lazy { view.findViewById<WhaleSimpleTextureVideoView>(AppIds.ViewIds.video_view) }

    private val mProgressBar: LiveRoomArcProgressBar? by lazy { view.findViewById<LiveRoomArcProgressBar>(AppIds.ViewIds.progress) }

    private val mTextProgress: TextView? by lazy { view.findViewById<TextView>(AppIds.ViewIds.tv_progress) }

    /**
     * Set when the ready status fails before the video has ended; the completion listener then
     * dismisses instead of revealing the close button.
     */
    private var mIsFail = false

    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazyActivityViewModels<JingBandLoadViewModel>()

    private val mReadyViewModel: JingBandEasyReadyViewModel? by lazyActivityViewModels<JingBandEasyReadyViewModel>()

    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazyActivityViewModels<JingBandUserTrackViewModel>()

    /**
     * Kept so that dismiss can close the exit dialog if it is still open when the guide fades out.
     */
    private var mFinishConfirmDialog: BottomItemDialog? = null

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {

        return LayoutInflater.from(context).inflate(R.layout.fragment_jing_band_gudie, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        registerLifeCycle(mVideoView as LifecycleObserver?)
        adapterVideo()
        mVideoView?.mIsLooping = true
        initListener()
        initObserver()
    }

    private fun adapterVideo() {
        //  按19.5:9的比例适配视频尺寸
        val width = ScreenUtil.screenWidth
        val height = ScreenUtil.screenHeight
        LogTrack.d(TAG, "$height------$width")
        // Example: a 1080 by 2340 screen gives 0.46, below 19.5/9 ≈ 2.17, so the width gets -1 and
        // the height 2340 × 19.5 / 9 = 5070; a 2340 by 1080 screen takes the else branch and gets
        // width 1080.
        if (width.toFloat() / height < 19.5f / 9) {
            mVideoView?.setWidth(-1)
            mVideoView?.setHeight((height * 19.5f / 9).roundToInt())
            LogTrack.d(TAG, "width:${(height * 19.5f / 9)}")
        } else {
            mVideoView?.setHeight(-1)
            mVideoView?.setWidth((width * 9f / 19.5f).roundToInt())
            LogTrack.d(TAG, "height:${width * 9f / 19.5f}")
        }
    }

    private fun initObserver() {
        mLoadResourceViewModel?.progressLiveData?.observe(this@JingBandGuideFragment, Observer {
            // Null emissions are skipped; each value drives both the arc bar and the text, so both
            // always show the same number.
            it?.let {
                mProgressBar?.setProgress(it)
                mTextProgress?.text = "$it%"
            }
        })
        // Load-state changes go to LoadCompleteObserver, which hides the loading layer on 5 and
        // dismisses if the video has already ended.
        mLoadResourceViewModel?.stateLiveData?.observe(this@JingBandGuideFragment,
                LoadCompleteObserver(this))

        mReadyViewModel?.statusLiveData?.observe(this@JingBandGuideFragment,
                Observer {
                    checkFailStatus(it)
                })
    }

    private fun checkFailStatus(status: Int?) {
        // A failure during playback only records mIsFail, so the video still plays to its end
        // before the completion listener dismisses.
        if (checkIsFail(status)) {
            if (isVideoComplete()) {
                dismiss()
            } else {
                mIsFail = true
            }
        }

    }


    /**
     * The same failure values are checked against both the ready status and the load state in the
     * completion listener.
     */
    private fun checkIsFail(status: Int?): Boolean {
        return status == 6
                || status == 8
                || status == 7
    }

    internal fun dismiss() {
        mFinishConfirmDialog?.dismiss()
        // The fragment is removed only in the animation's finish callback, after the root has
        // faded from opaque to transparent.
        mLayoutRoot?.startAlphaAnimation(1.toFloat(), 0.toFloat(), finish = { removeSelfFragment() })
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.resume()
    }

    private fun initListener() {
        //  点击关闭退出
        mImageClose?.clickWithTrigger {
            //  埋点
            mUserTrackViewModel?.trackEvent("引导页_点击关闭")
            //  退出弹窗
            val list = arrayListOf<BottomItemData>()
            // Item ids 1 and 2 are matched in the click listener below, so changing one means
            // changing both.
            list.add(BottomItemData(1,
                    text = ResourceUtils.getString2(R.string.whale_exit)))
            list.add(BottomItemData(2,
                    text = ResourceUtils.getString2(R.string.whale_cancel), bgColor = Color.parseColor("#F5F5F5")))
            mFinishConfirmDialog = BottomItemDialog(context,
                    list, width = 360.dpToPx(), title = ResourceUtils.getString2(R.string.whale_jing_band_guide_exit_confirm))
            mFinishConfirmDialog?.setItemClickListener {
                when (it.id) {
                    1 -> {
                        // Exit finishes the whole hosting activity, not only the guide.
                        activity?.finish()
                    }
                    2 -> {
                        mFinishConfirmDialog?.dismiss()
                    }
                }
            }
            // Not cancelable, so the dialog closes only through one of its two items or through
            // dismiss.
            mFinishConfirmDialog?.setCancelable(false)
            mFinishConfirmDialog?.show()
        }

        mVideoView?.setOnCompletionListener {
            // If no failure is recorded and loading is neither finished nor failed, the close
            // button appears. That marks the video as ended, so a later state 5 or failure
            // dismisses. Otherwise the guide is dismissed now.
            if (!mIsFail &&
                    (mLoadResourceViewModel?.stateLiveData?.value != 5
                            && !checkIsFail(mLoadResourceViewModel?.stateLiveData?.value)
                            && !checkIsFail(mReadyViewModel?.statusLiveData?.value))) {
                mImageClose?.applyVisibility(View.VISIBLE)
            } else {
                dismiss()
            }
        }
    }

    internal fun isVideoComplete(): Boolean {
        // Anything else that makes the close button visible would also change dismissal and
        // back-press handling.
        return mImageClose?.visibility == View.VISIBLE
    }

    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        //  当视频未播放完成,拦截返回事件
        return if (!isVideoComplete()) {
            true
        } else {
            super.onBaseBackPressed(backHandler)
        }
    }

    override fun onDestroy() {
        // Callbacks run and are cleared before super.onDestroy, so each queued callback fires once
        // per guide instance.
        onDismissList.forEach {
            it.onDismiss()
        }
        onDismissList.clear()
        super.onDestroy()
    }

    interface OnDismissCallback {
        fun onDismiss()
    }
}
