/*
 * Runs the top action bar of a band-recording screen: the instrument picker, the pitch-finding
 * melody toggle, the pitch shift buttons, the tune and guide buttons, and the loading and failure
 * overlay. It observes several view models obtained through lazyActivityViewModels and turns their
 * values into the visibility, enabled state, alpha and text of these views. Picking an instrument
 * starts here: a click slides the bar up and opens the selector; a selection slides the bar back
 * and, for a new instrument, asks the load view model to select it. The load state that follows
 * then confirms the choice in the record view model, or reverts it. Pitch shifts from the melody
 * player are written back into the project so that later melody preparation reuses them.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.funheadview.FunHeadViewHelper
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6GuideViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6SelectorViewModel
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.ContextUtil

class JingBandV6TopActionFragment : WhaleUiBaseFragment() {

    companion object {
        const val TAG = "JingBandTopActionFragment"
    }

    /**
     * Each view lookup below runs once, on first access, through requireView(), so it must not be
     * read before the content view exists; after that the found reference is cached.
     */
    private val mCloseView by lazy { requireView().findViewById<ImageView>(ViewIds.jing_image_close) }
    private val mInstrumentIcon by lazy {
        requireView().findViewById<WhaleRemoteImageView>(ViewIds.jing_band_instrument_icon)
    }
    private val mInstrumentLayout: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.jing_band_instrument_layout)
    }
    private val mInstrumentText by lazy {
        requireView().findViewById<TextView>(ViewIds.jing_band_instrument_text)
    }
    private val mLoadingLayout: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.jing_band_loading_layout)
    }
    private val mPitchShiftLayout: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.layout_operation_pitch_shift)
    }
    private val mLoadFailedLayout: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.jing_band_load_failed_layout)
    }
    private val mLoadFailedRetry by lazy {
        requireView().findViewById<TextView>(ViewIds.jing_band_fail_reload)
    }
    private val mTextPitchShift by lazy {
        requireView().findViewById<TextView>(ViewIds.jing_band_pitch_shift_value)
    }
    private val mPitchShiftUp by lazy {
        requireView().findViewById<ImageView>(ViewIds.jing_band_pitch_shift_up)
    }
    private val mPitchShiftDown by lazy {
        requireView().findViewById<ImageView>(ViewIds.jing_band_pitch_shift_down)
    }
    private val mLoadingView by lazy { requireView().findViewById<LiveRoomArcProgressBar>(ViewIds.jing_band_loading_progress) }
    private val mLoadingTextView by lazy {
        requireView().findViewById<TextView>(ViewIds.jing_band_loading_progress_text)
    }

    private val mImageViewFindShift: View? by lazy {
        requireView().findViewById<ImageView>(ViewIds.image_find_shift_disable)
    }
    private val mIcViewFindShift: View? by lazy {
        requireView().findViewById<ImageView>(ViewIds.ic_find_shift_enable)
    }
    private val mAnimationFindShift by lazy {
        requireView().findViewById<SafetyLottieAnimationView>(ViewIds.image_find_shift_enable)
    }
    private val mLayoutFindShift: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.layout_find_shift)
    }
    private val mTuneButton by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.jing_record_action_tune)
    }
    private val mTuneButtonIconView by lazy {
        requireView().findViewById<ImageView>(ViewIds.jing_record_action_tune_icon)
    }
    private val mLayoutGuide: View? by lazy {
        requireView().findViewById<LinearLayout>(ViewIds.layout_guide)
    }
    private val mGuideViewModel by lazyActivityViewModels<JingBandV6GuideViewModel>()

    private val mReadyViewModel by lazyActivityViewModels<JingBandV5ReadyViewModel>()
    private val mLoadResourceViewModel by lazyActivityViewModels<JingBandV5LoadViewModel>()
    private val mActionViewModel by lazyActivityViewModels<JingBandActionViewModel>()
    private val mJingBandViewModel by lazyActivityViewModels<JingBandV5RecordViewModel>()
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()
    private val mJingBandMelodyPlayerViewModel by lazyActivityViewModels<JingBandMelodyPlayerViewModel>()
    private val mJingBandSelectorViewModel by lazyActivityViewModels<JingBandV6SelectorViewModel>()

    private val mViewTop: View? by lazy { requireView().findViewById<LinearLayout>(ViewIds.view_top) }
    /**
     * A single 0-to-1 animator of 280 ms serves both slide directions; mAnimatorType picks the
     * direction in mAnimatorUpdateListener, and its initial -1 makes every update a no-op.
     */
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
    private var mAnimatorType = -1

    /**
     * A 22dp square size, reused by every ImageLoaderFacade.display call for the instrument icon.
     */
    private var mInstrumentIconConfig: ImageOptions =
        ImageOptions.Builder.forSize(22.dpToPx(), 22.dpToPx())
            .build()

    /**
     * Holds only the delayed restore posted by updateViewStatusByGuideStep(Int), which clears it
     * before each new step.
     */
    private var mHandler = LifecycleHandler(this)

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?, bundle: Bundle?
    ): View {
        // The view is inflated with attachToRoot false; a null inflater throws at the !! operator.
        return inflater!!.inflate(R.layout.fragment_jing_band_top_layout_v6, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // initListener runs first, so the animator's update listener is attached before any
        // observer can start the animator.
        initListener()
        initObserver()
        initLoadingObservers()
        // This fires for touches that reach the root view itself, for example on empty bar space,
        // and keeps the melody controls from auto-hiding; returning false leaves the event
        // unconsumed.
        view?.setOnTouchListener { _, _ ->
            mJingBandMelodyPlayerViewModel?.cancelHide()
            return@setOnTouchListener false
        }
    }

    private fun initObserver() {
        mJingBandViewModel?.getRecordPhaseLive()?.observe(this, {
            changeLayout(it)
        })

        mJingBandMelodyPlayerViewModel?.controlsVisible?.observe(this, {
            // A null value hides the pitch shift controls just as false does.
            mPitchShiftLayout?.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        mJingBandMelodyPlayerViewModel?.playing?.observe(this, {
            // When playing is true, the static image is hidden, the enabled icon is shown, and the
            // Lottie view is cancelled and then played. When it is false or null, only the static
            // image stays visible, and the Lottie view is hidden without being cancelled.
            mImageViewFindShift?.visibility = if (it == true) {
                mAnimationFindShift?.cancelAnimation()
                View.GONE
            } else {
                View.VISIBLE
            }
            mIcViewFindShift?.visibility = if (it == true) View.VISIBLE else View.GONE
            mAnimationFindShift?.visibility = if (it == true) {
                mAnimationFindShift?.playAnimation()
                View.VISIBLE
            } else {
                View.GONE
            }
        })

        mReadyViewModel?.getPlayInstListLiveData()?.observe(this, {
            // A null or empty list is ignored. Otherwise the first instrument is flagged as
            // selected on the shared model object and shown in the bar.
            if (it.isNullOrEmpty().not()) {
                mInstrumentText?.text = it[0].playInstName
                it[0].isSelect = true
                ImageLoaderFacade.display(mInstrumentIcon, it[0].playInstIconUrl, mInstrumentIconConfig)
            }
        })

        mLoadResourceViewModel?.toneResourcePath?.observe(this, {
            // The accompaniment pitch falls back to 0 when any link in the project chain is null;
            // the pitchShift observer below keeps that value current.
            if (it != null && it.isNotEmpty()) {
                mJingBandMelodyPlayerViewModel?.prepare(
                    context,
                    it,
                    mJingBandViewModel?.getKtvProject()?.recordDetail?.mAccompanyPitch ?: 0
                )
            }
        })

        // Each offset is stored in the project's record detail, so a later prepare call starts
        // from it; it is also passed to the record view model and shown as text, for example "-2".
        // Null values are skipped.
        mJingBandMelodyPlayerViewModel?.pitchShift?.observe(this, { it ->
            it?.let { offset ->
                mJingBandViewModel?.getKtvProject()?.recordDetail?.apply {
                    mAccompanyPitch = offset
                }
                mJingBandViewModel?.setPitchOffset(offset)
                mTextPitchShift?.setText(offset.toString())
            }
        })
        // Only the first element of the pair is passed on; a null pair is ignored.
        mGuideViewModel?.getGuideShowLiveData()?.observe(this, {
            if (it != null) {
                updateViewStatusByGuideStep(it.first)
            }
        })
        mGuideViewModel?.getGuideStepLiveData()?.observe(this, {
            it?.apply {
                updateViewStatusByGuideStep(this)
            }
        })

    }

    /**
     * The pending callbacks are cleared before each step, so any new step cancels a restore that
     * is still waiting. For example, step 4 followed by step 5 within 1000 ms means the restore
     * never runs. Step 4 is the only value that schedules anything.
     */
    private fun updateViewStatusByGuideStep(step: Int) {
        mHandler.removeCallbacksAndMessages(null)
        when (step) {
            4 ->
                // 延迟恢复顶部操作按钮
                mHandler.postDelayed({
                    updateViewStatusByGuideStep(false)
                }, 1000)
        }
    }

    /**
     * Clickability is changed here through isClickable, separate from the isEnabled flag that
     * setViewState sets, so the guide and the load state can each block the same views. The alpha
     * fade is passed as from-to pairs: 1f to 0f when showing, 0f to 1f when restoring.
     */
    private fun updateViewStatusByGuideStep(isShow: Boolean) {
        if (isShow) {
            mInstrumentLayout?.isClickable = false
            mLayoutFindShift?.isClickable = false
            mLayoutGuide?.isClickable = false
            mTuneButton?.isClickable = false
            startAlphaAnimationForViews(
                arrayOf(
                    mInstrumentLayout, mLayoutFindShift,
                    mLayoutGuide,
                    mTuneButton
                ), 1f, .0f
            )
        } else {
            mInstrumentLayout?.isClickable = true
            mLayoutFindShift?.isClickable = true
            mLayoutGuide?.isClickable = true

            mTuneButton?.isClickable = true

            startAlphaAnimationForViews(
                arrayOf(
                    mInstrumentLayout, mLayoutFindShift,
                    mLayoutGuide,
                    mTuneButton
                ), .0f, 1f
            )
        }

    }


    /**
     * The melody player follows the fragment's lifecycle: it resumes in onResume and pauses in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        mJingBandMelodyPlayerViewModel?.resume()
    }

    override fun onPause() {
        super.onPause()
        mJingBandMelodyPlayerViewModel?.pause()
    }

    @SuppressLint("SetTextI18n")
    private fun initLoadingObservers() {
        mLoadResourceViewModel?.progress?.observe(this, {
            it?.let {
                // The arc bar and its label share one value, so 42 gives progress 42 and the text
                // "42%". Null updates are skipped.
                mLoadingView?.progress = it
                mLoadingTextView?.text = "${it}%"
            }
        })

        // Both state sources feed the same handler, so the overlay reflects whichever of the two
        // posted last.
        mReadyViewModel?.stateLiveData?.observe(this, {
            changeLoadingViewState(it)
        })

        mLoadResourceViewModel?.state?.observe(this, {
            changeLoadingViewState(it)
        })
        // The pair holds the list index first and the chosen item second. Only PlayInstModel items
        // are handled; any other item, or null, is ignored.
        mJingBandSelectorViewModel?.getSelectLiveData()?.observe(this, {
            when {
                it == null -> return@observe
                it.second is PlayInstModel -> {
                    mJingBandMelodyPlayerViewModel?.stop()
                    (mJingBandSelectorViewModel?.getDataListLiveData()?.value as? List<PlayInstModel>)?.apply {
                        forEach {
                            it.isSelect = false
                        }
                    }
                    (it.second as PlayInstModel).apply {
                        isSelect = true
                    }
                    mJingBandSelectorViewModel?.getCloseSelectorLiveData()?.setValue(true)
                    // The animator is cancelled before the type changes to 4 and then restarted,
                    // so the bar slides back from fully hidden no matter where a running slide-up
                    // had reached.
                    mAnimator.cancel()
                    mAnimatorType = 4
                    FunHeadViewHelper.notifyAnimationStart()
                    mAnimator.start()
                    // The choice is compared with the record view model's instrument by ID.
                    // Re-picking the current instrument only closes the selector and slides the
                    // bar back. The record view model itself is updated later, when the load state
                    // reaches 5, or restored when it reaches 8.
                    if ((it.second as PlayInstModel).playInstId != mJingBandViewModel?.getPlayInstModel()?.playInstId) {
                        mLoadResourceViewModel?.selectIndex(it.first)
                        mUserTrackViewModel?.subinstId = (it.second as PlayInstModel).playInstId
                        ImageLoaderFacade.display(
                            mInstrumentIcon,
                            (it.second as PlayInstModel).playInstIconUrl,
                            mInstrumentIconConfig
                        )
                        mInstrumentText?.text = (it.second as PlayInstModel).playInstName
                        // The click is tracked with the chosen instrument's ID under "subinst_id".
                        HashMap<String, Any?>().apply {
                            put(
                                "subinst_id",
                                (it.second as PlayInstModel).playInstId
                            )
                        }.apply {
                            mUserTrackViewModel?.trackEventWithParams(
                                "点击乐器",
                                this
                            )
                        }
                    }
                }
                else -> return@observe
            }
        })
        mJingBandSelectorViewModel?.getSelectorDismissLiveData()?.observe(this, {
            // The bar only slides back if the last slide was upward. A selection has already set
            // type 4, so a dismissal after a selection does not run the animation a second time.
            if (it == true && mAnimatorType == 3) {
                mAnimatorType = 4
                mAnimator.cancel()
                FunHeadViewHelper.notifyAnimationStart()
                mAnimator.start()
            }
        })


    }

    /**
     * 更新当前选中的乐器及其展示
     */
    fun updateSameStyleView(mCurrentPlayInstTab: Int?) {
        // A null tab falls back to index 0. Unlike the selector path, this sets the record view
        // model's instrument right away instead of waiting for a load state.
        mReadyViewModel?.getPlayInstList()?.get(mCurrentPlayInstTab ?: 0)?.apply {
            mJingBandViewModel?.setPlayInstModel(this)
            mUserTrackViewModel?.subinstId = playInstId
            ImageLoaderFacade.display(mInstrumentIcon, playInstIconUrl, mInstrumentIconConfig)
            mInstrumentText?.text = playInstName
        }
    }

    /**
     * Each load state sets the overlay and controls. State 4 disables the controls and shows the
     * loading layout. State 6 hides the controls and shows the retry layout, without changing
     * their enabled state. State 8 re-enables the controls, shows a toast and reverts the
     * instrument. State 5 shows and enables everything, then adopts the loaded instrument. Any
     * other value, null included, changes nothing.
     */
    private fun changeLoadingViewState(that: Int?) {
        when (that) {
            4 -> {
                enableOperateView(false, 4)
                mLoadingLayout?.visibility = View.VISIBLE
                mLoadFailedLayout?.visibility = View.GONE
            }
            6 -> {
                mLayoutFindShift?.visibility = View.GONE
                mTuneButton?.visibility = View.GONE
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.VISIBLE
                isShowGenreAndInstLayout(false)
                mLayoutGuide?.setViewVisibility(View.GONE)
            }
            8 -> {
                enableOperateView(true, 8)
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.GONE
                ToastUtils.showLayoutToast(
                    ContextUtil.getContext(),
                    R.layout.layout_toast_cutom_tips,
                    "乐器加载失败"
                )
                resetToPreSelectPlayInst()
            }
            5 -> {
                mLayoutFindShift?.visibility = View.VISIBLE
                mTuneButton?.visibility = View.VISIBLE
                enableOperateView(true, 0)
                isShowGenreAndInstLayout(true)
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.GONE
                mLayoutGuide?.setViewVisibility(View.VISIBLE)
                // Only here does a successfully loaded instrument become the record view model's
                // instrument, which is the value compared against in the selection observer.
                val currentPlayInstModel = mLoadResourceViewModel?.getCurrentPlayInst()
                currentPlayInstModel?.apply {
                    mJingBandViewModel?.setPlayInstModel(this)
                }
            }
        }
    }

    /**
     * The record view model still holds the instrument from before the failed pick, because the
     * selector path never changed it. That instrument's icon, name and tracking ID are restored,
     * and the load view model is told to select it again so both view models agree.
     */
    private fun resetToPreSelectPlayInst() {
        val recordDetail = mJingBandViewModel?.getPlayInstModel()
        recordDetail?.apply {
            mUserTrackViewModel?.subinstId = playInstId
            ImageLoaderFacade.display(mInstrumentIcon, playInstIconUrl, mInstrumentIconConfig)
            mInstrumentText?.text = playInstName
            mLoadResourceViewModel?.selectPlayInst(this)
        }
    }

    private fun enableOperateView(boolean: Boolean, that: Int) {
        mInstrumentIcon?.setViewState(boolean)
        mInstrumentLayout?.setViewState(boolean)
        mLayoutFindShift?.setViewState(boolean)
        mAnimationFindShift?.setViewState(boolean)
        mImageViewFindShift?.setViewState(boolean)
        mTuneButton?.setViewState(boolean)
        mTuneButtonIconView?.setViewState(boolean)
        mLayoutGuide?.setViewState(boolean)
    }

    /**
     * A disabled view is dimmed to half alpha, and a re-enabled view gets full alpha back.
     */
    private fun View.setViewState(enable: Boolean) {
        isEnabled = enable
        alpha = if (enable) 1f else 0.5f
    }

    /**
     * Only the instrument layout is toggled, and it uses GONE, so the space it took collapses.
     */
    private fun isShowGenreAndInstLayout(isShow: Boolean = true) {
        mInstrumentLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        // The melody player is stopped before the guide appears, so the melody does not keep
        // playing behind the guide.
        mLayoutGuide?.clickWithTrigger {
            mUserTrackViewModel?.trackEvent("点击玩法提示")
            mJingBandMelodyPlayerViewModel?.stop()
            mGuideViewModel?.showGuide(true)
        }
        mCloseView?.clickWithTrigger {
            mUserTrackViewModel?.trackEvent("点击关闭")
            mActionViewModel?.setPanelLevel(1)
        }
        mPitchShiftUp?.clickWithTrigger {
            // The tracked value is read from pitchShift before shiftPitch changes it, so the
            // expected new value is computed as the old value plus the step.
            sendChangePitchShiftUserTrack(1)
            mJingBandMelodyPlayerViewModel?.shiftPitch(1)
        }

        mPitchShiftDown?.clickWithTrigger {
            sendChangePitchShiftUserTrack(-1)
            mJingBandMelodyPlayerViewModel?.shiftPitch(-1)
        }

        // When the song audio is not ready, only a toast appears. If the check returns null
        // instead of false, the code still tracks the click and plays.
        mLayoutFindShift?.clickWithStatus {
            if (mLoadResourceViewModel?.isSongMp3Ready() == false) {
                ToastUtils.showLayoutToast(
                    ContextUtil.getContext(),
                    R.layout.layout_toast_cutom_tips,
                    "找调资源丢失"
                )
            } else {
                mUserTrackViewModel?.apply {
                    trackEventWithParams("点击找调", HashMap<String, Any?>().apply {
                        put("is_open", 1)
                    })
                }
                mJingBandMelodyPlayerViewModel?.play()
            }
        }
        // Tapping the running animation stops playback; the playing observer then swaps the views
        // back. The click is tracked with "is_open" set to 0, the counterpart of 1 above.
        mAnimationFindShift?.clickWithTrigger {
            mUserTrackViewModel?.apply {
                trackEventWithParams("点击找调", HashMap<String, Any?>().apply {
                    put("is_open", 0)
                })
            }
            mJingBandMelodyPlayerViewModel?.stop()
        }
        mTuneButton?.clickWithStatus {
            mUserTrackViewModel?.trackEvent("点击调音")
            mActionViewModel?.setShowTunePanel(true)
            mJingBandMelodyPlayerViewModel?.stop()
        }


        // mAnimatorUpdateListener is a property initialised at construction, so it already exists
        // when this runs, even though it is declared further down.
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
        mInstrumentIcon?.clickWithTrigger {
            onInstrumentClick()
        }
        mInstrumentText?.clickWithTrigger {
            onInstrumentClick()
        }
        mLoadFailedRetry?.clickWithTrigger {
            mReadyViewModel?.refresh()
        }
    }

    /**
     * 整体启动与加载状态统一处理
     */
    private fun View.clickWithStatus(execute: () -> Unit) {
        // The load state is read at click time. Only states 5 and 8 run the action; any other
        // state, null included, asks the record view model to exit instead.
        clickWithTrigger {
            if (mLoadResourceViewModel?.state?.value == 5 ||
                mLoadResourceViewModel?.state?.value == 8
            ) {
                execute.invoke()
            } else {
                mJingBandViewModel?.requestExit()
            }
        }
    }

    /**
     * The top margin follows the animated fraction. Type 3 moves it from 0 to minus the bar's
     * height, hiding the bar upward: a height of 120 at fraction 0.5 gives -60. Type 4 moves it
     * back, using minus height times (1 minus fraction): at fraction 0.25 this gives -90, and at
     * the end 0. requestLayout applies each new margin.
     */
    private val mAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        (it.animatedValue as? Float)?.let { float ->
            when (mAnimatorType) {
                3 -> {
                    val layoutParams =
                        mViewTop?.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.apply {
                        mViewTop?.let { view ->
                            topMargin = -(view.height * float).toInt()
                        }
                    }
                    mViewTop?.requestLayout()
                }
                4 -> {
                    val layoutParams =
                        mViewTop?.layoutParams as? ViewGroup.MarginLayoutParams
                    layoutParams?.apply {
                        mViewTop?.let { view ->
                            topMargin =
                                -(view.height * (1 - float)).toInt()
                        }
                    }
                    mViewTop?.requestLayout()
                }
                else -> {
                }
            }
        }

    }

    private fun onInstrumentClick() { // 卡片状态

        // Cancelling first lets the slide-up restart from its beginning even if a slide-down is
        // still running.
        mAnimator.cancel()
        mAnimatorType = 3
        FunHeadViewHelper.notifyAnimationStart()
        mAnimator.start()
        HashMap<String, Any?>().apply {
            mUserTrackViewModel?.trackEventWithParams("点击更多乐器", this)
        }
        // All flags on the ready list are cleared and then the record view model's current
        // instrument is flagged, so the selector opens with that instrument marked.
        mReadyViewModel?.getPlayInstListLiveData()?.value?.forEach {
            it.isSelect = false
        }
        mJingBandViewModel?.getPlayInstModel()?.apply {
            isSelect = true
        }
        mJingBandSelectorViewModel?.showSelector(mReadyViewModel?.getPlayInstListLiveData()?.value)
    }

    /**
     * Phase 2 hides the bar's controls and stops the melody player; phase 1 shows them again, and
     * any other phase changes nothing. The instrument layout uses GONE while the other views use
     * INVISIBLE, so only the instrument layout gives up its space.
     */
    private fun changeLayout(@RecordPhaseType that: Int?) {
        when (that) {
            2 -> {
                isShowGenreAndInstLayout(false)
                mTuneButton?.visibility = View.INVISIBLE
                mLayoutFindShift?.visibility = View.INVISIBLE
                mJingBandMelodyPlayerViewModel?.stop()
                mLayoutGuide?.visibility = View.INVISIBLE
            }
            1 -> {

                isShowGenreAndInstLayout(true)
                mTuneButton?.visibility = View.VISIBLE
                mLayoutFindShift?.visibility = View.VISIBLE
                mLayoutGuide?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * 最小值是-6,最大值是6
     */
    private fun sendChangePitchShiftUserTrack(operate: Int) {
        // A missing current value counts as 0. For example, 6 plus 1 gives 7, which is clamped to
        // 6, while a null value minus 1 gives -1. Only the tracked value is clamped; the real
        // shift happens in shiftPitch.
        val integer = mJingBandMelodyPlayerViewModel?.pitchShift?.value ?: 0
        var finalValue = (integer + operate)
        finalValue = (-6).coerceAtLeast(finalValue)
        finalValue = finalValue.coerceAtMost(6)

        mUserTrackViewModel?.apply {
            trackEventWithParams("点击找调调音", LinkedHashMap<String, Int>().apply {
                put("value", finalValue)
            })
        }
    }

}
