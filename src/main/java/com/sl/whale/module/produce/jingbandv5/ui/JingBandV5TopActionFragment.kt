/*
 * Drives the top action bar of a band-play screen, turning activity-scoped view model state into
 * view visibility, enabled state and labels, and sending user taps back to those view models as
 * actions and tracking events. Observers registered in initObserver and initLoadingObservers cover
 * the record phase, resource loading progress and state, the instrument list, pitch shift and
 * find-shift playback. A single 280 ms ValueAnimator slides the instrument list in and out; its
 * update listener branches on mAnimatorType, so every caller cancels it, sets the type and then
 * starts it. Tune and find-shift clicks go through clickWithStatus, which runs them only when the
 * load state is 5 or 8.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.WhaleResources.ViewIds
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.funheadview.FunHeadViewHelper
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.ui.viewholder.PlayInstModelViewHolder
import com.sl.whale.module.produce.jingband.usertrack.JingBandTrackParams
import com.sl.whale.module.produce.jingband.viewmodel.TunePanelViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandGuideViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandPlayViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingbandViewModel
import com.sl.whale.module.produce.jingbandv6.viewholder.SelectorViewHolder
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

/**
 * Every view field below is a lazy findViewById on the fragment's root view. It must be read for
 * the first time only after the content view exists, and the view it finds is cached from then on.
 */
class JingBandV5TopActionFragment : WhaleUiBaseFragment() {

    companion object {
        /**
         * Values for mAnimatorType; mAnimatorUpdateListener reads them to choose which margins
         * move and which shown-flag to set.
         */
        const val SHOW_LIST_GENRE = 1
        const val HIDE_LIST_GENRE = 2
        const val SHOW_LIST_INSTRUMENT = 3
        const val HIDE_LIST_INSTRUMENT = 4
        const val TAG = "JingBandTopActionFragment"
    }

    //是否显示了曲风列表或者乐器列表
    private var mIsShowListGenre = false
    /**
     * Both flags are written only by mAnimatorUpdateListener, and the mViewHide touch listener
     * reads them to pick which hide animation to start.
     */
    private var mIsShowListInstrument = false

    //left and right button close
    private val mCloseView by lazy {
        view.findViewById<ImageView>(
            ViewIds.jing_image_close
        )
    }
    /**
     * initView sets this group's width to half the screen width.
     */
    private val mListLayout: View? by lazy {
        view
            .findViewById<FrameLayout>(ViewIds.list_group)
    }

    //instrument
    private val mInstrumentIcon by lazy {
        view.findViewById<WhaleRemoteImageView>(ViewIds.jing_band_instrument_icon)
    }
    private val mInstrumentLayout: View? by lazy {
        view.findViewById<LinearLayout>(ViewIds.jing_band_instrument_layout)
    }
    private val mInstrumentText by lazy {
        view.findViewById<TextView>(ViewIds.jing_band_instrument_text)
    }

    //loading
    private val mLoadingLayout: View? by lazy {
        view.findViewById<LinearLayout>(ViewIds.jing_band_loading_layout)
    }
    private val mPitchShiftLayout: View? by lazy {
        view.findViewById<LinearLayout>(ViewIds.layout_operation_pitch_shift)
    }
    private val mLoadFailedLayout: View? by lazy {
        view.findViewById<LinearLayout>(ViewIds.jing_band_load_failed_layout)
    }
    private val mLoadFailedRetry by lazy {
        view.findViewById<TextView>(ViewIds.jing_band_fail_reload)
    }

    // 升降调
    private val mTextPitchShift by lazy {
        view.findViewById<TextView>(ViewIds.jing_band_pitch_shift_value)
    }

    private val mPitchShiftUp by lazy {
        view.findViewById<ImageView>(ViewIds.jing_band_pitch_shift_up)
    }

    private val mPitchShiftDown by lazy {
        view.findViewById<ImageView>(ViewIds.jing_band_pitch_shift_down)
    }

    private val mLoadingView by lazy {
        view.findViewById<LiveRoomArcProgressBar>(ViewIds.jing_band_loading_progress)
    }

    private val mLoadingTextView by lazy {
        view.findViewById<TextView>(ViewIds.jing_band_loading_progress_text)
    }

    //找调布局
    private val mImageViewFindShift: View? by lazy {
        view.findViewById<ImageView>(ViewIds.image_find_shift_disable)
    }

    //找调布局
    private val mIcViewFindShift: View? by lazy {
        view.findViewById<ImageView>(ViewIds.ic_find_shift_enable)
    }

    //找调正播放动画
    private val mAnimationFindShift by lazy {
        view.findViewById<SafetyLottieAnimationView>(ViewIds.image_find_shift_enable)
    }
    private val mLayoutFindShift: View? by lazy {
        view.findViewById<LinearLayout>(ViewIds.layout_find_shift)
    }

    //练歌调音按钮
    private val mTuneButton by lazy {
        view.findViewById<LinearLayout>(ViewIds.jing_record_action_tune)
    }
    private val mTuneButtonIconView by lazy {
        view.findViewById<ImageView>(ViewIds.jing_record_action_tune_icon)
    }
    /**
     * Every view model here is used through safe calls, so if one resolves to null, its observers
     * and actions are skipped without error.
     */
    private val mGuideViewModel by lazyActivityViewModels<JingBandGuideViewModel>()
    private val mReadyViewModel by lazyActivityViewModels<JingbandViewModel>()

    //加载资源的vm
    private val mLoadResourceViewModel by lazyActivityViewModels<JingBandV5LoadViewModel>()

    private val mActionViewModel by lazyActivityViewModels<TunePanelViewModel>()
    private val mJingBandViewModel by lazyActivityViewModels<JingBandV5ViewModel>()
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandTrackParams>()
    private val mJingBandMelodyPlayerViewModel by lazyActivityViewModels<JingBandPlayViewModel>()

    private val mListInstrument by lazy {
        view.findViewById<RecyclerView>(ViewIds.list_instrument)
    }
    private val mViewTop: View? by lazy {
        view.findViewById<FrameLayout>(ViewIds.view_top)
    }
    private val mViewHide: View? by lazy {
        view.findViewById<FrameLayout>(ViewIds.hide_list)
    }

    /**
     * Shared by every slide animation. It runs from 0 to 1 and each frame's value goes to
     * mAnimatorUpdateListener. Callers cancel it before starting again so that frames from the old
     * type stop before the new type applies.
     */
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
    /**
     * -1 matches no branch in the update listener, so any frames before a type is set change
     * nothing.
     */
    private var mAnimatorType = -1

    /**
     * Filled by the playInstListLiveData observer. The select flags of its PlayInstModel items are
     * changed in place and then shown with notifyDataSetChanged.
     */
    private var mInstrumentAdapter = LegoAdapter()
    /**
     * One 22 dp square option used for every load of the current-instrument icon.
     */
    private var mInstrumentIconConfig =
        ImageOptions.Builder.forSize(22.dpToPx(), 22.dpToPx()).build()

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false, so the inflated view is returned without being added to
        // viewGroup.
        return inflater!!.inflate(R.layout.fragment_jing_band_top_layout_v5, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // initView attaches the adapter and sizes the list before initListener adds the animator
        // update listener. Both happen before the observers, which may deliver data at once.
        initView()
        initListener()
        initObserver()
        // This listener is only reached by touches that no child consumed. Returning false leaves
        // the event unconsumed after cancelHide is forwarded.
        view?.setOnTouchListener { _, _ ->
            mJingBandMelodyPlayerViewModel?.cancelHide()
            return@setOnTouchListener false
        }
    }

    private fun initObserver() {
        // changeLayout acts only on phases 1 and 2, so other phase values leave the bar unchanged.
        mJingBandViewModel?.recordPhaseLive?.observe(this, Observer {
            //进入录制的场景这些视图列表不可见
            changeLayout(it)
        })

        mJingBandMelodyPlayerViewModel?.controlsVisible?.observe(this, Observer {
            // A null value counts as false and hides the pitch-shift controls.
            mPitchShiftLayout?.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        // Switches between the static find-shift image and the animated one. While playing, the
        // static image is hidden, the alternate icon is shown and the Lottie animation is visible
        // and playing.
        mJingBandMelodyPlayerViewModel?.playing?.observe(this, Observer { isPlaying ->
            mImageViewFindShift?.visibility =
                if (isPlaying == true) {
                    // cancelAnimation runs before playAnimation further down in the same callback,
                    // so each true value stops the animation before playing it again.
                    mAnimationFindShift?.cancelAnimation()
                    View.GONE
                } else View.VISIBLE

            mIcViewFindShift?.visibility = if (isPlaying == true) View.VISIBLE else View.GONE

            mAnimationFindShift?.let { animation ->
                animation.visibility = if (isPlaying == true) {
                    animation.playAnimation()
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })

        mReadyViewModel?.playInstListLiveData?.observe(this, Observer {
            // A null or empty list is ignored, so the adapter keeps its previous data.
            if (it == null || it.isEmpty()) {
                return@Observer
            }
            mInstrumentText?.text = it[0].playInstName
            // The first instrument is marked selected in place and shown in the header before the
            // adapter receives the list.
            it[0].select = true
            ImageLoaderFacade.display(
                mInstrumentIcon,
                it[0].playInstIconUrl,
                mInstrumentIconConfig
            )
            mInstrumentAdapter.setData(it)
            mInstrumentAdapter.notifyDataSetChanged()
        })

        mLoadResourceViewModel?.toneResourcePath?.observe(this, Observer {
            if (it == null || it.isEmpty()) return@Observer
            //初始化播放器
            mJingBandMelodyPlayerViewModel?.prepare(context, it,
                mJingBandViewModel?.params?.getRecordDetail()?.mAccompanyPitch ?: 0)
        })

        // Each non-null pitch is written back to the record detail, passed on as the pitch offset
        // and shown as a plain integer such as -2.
        mJingBandMelodyPlayerViewModel?.pitchShift?.observe(this, Observer {
            it ?: return@Observer
            mJingBandViewModel?.params?.getRecordDetail()?.mAccompanyPitch = it
            mJingBandViewModel?.setPitchOffset(it)
            mTextPitchShift?.text = it.toString()
        })

        initLoadingObservers()

    }

    override fun onResume() {
        super.onResume()
        // The melody player follows the fragment lifecycle: it resumes in onResume and pauses in
        // onPause.
        mJingBandMelodyPlayerViewModel?.resume()
    }

    override fun onPause() {
        super.onPause()
        mJingBandMelodyPlayerViewModel?.pause()
    }

    @SuppressLint("SetTextI18n")
    private fun initLoadingObservers() {
        // The same integer sets the arc progress and the label; for example 37 shows as "37%".
        mLoadResourceViewModel?.progress?.observe(this, Observer {
            it ?: return@Observer
            mLoadingView?.progress = it
            mLoadingTextView?.text = "$it%"
        })

        // Both this source and the loader state below feed changeLoadingViewState, so the value
        // that arrives last decides what is shown.
        mReadyViewModel?.stateLiveData?.observe(this, Observer {
            changeLoadingViewState(it)
        })

        mLoadResourceViewModel?.state?.observe(this, Observer {
            changeLoadingViewState(it)
        })

        mGuideViewModel?.firstPlayPrompt?.observe(this, Observer {
            it ?: return@Observer
            // A true prompt value enables the operate views and false dims and disables them. A
            // null value is skipped.
            enableOperateView(it, 0)
        })
    }

    /**
     * Uses tab 0 when no tab is given. It commits the instrument to mJingBandViewModel and updates
     * tracking and the header, but it leaves the adapter's select flags unchanged.
     */
    fun updateSameStyleView(mCurrentPlayInstTab: Int?) {
        // 同风格同步乐器
        val list =
            mReadyViewModel?.playInstList?.get(mCurrentPlayInstTab ?: 0)
        list?.let { playInstModel ->
            mJingBandViewModel?.setPlayInstModel(playInstModel)
            mUserTrackViewModel?.subinstId = playInstModel.playInstId
            ImageLoaderFacade.display(
                mInstrumentIcon,
                playInstModel.playInstIconUrl,
                mInstrumentIconConfig
            )
            mInstrumentText?.text = playInstModel.playInstName
        }
    }

    private fun changeLoadingViewState(it: Int?) {
        // Only 4, 5, 6 and 8 are handled; any other value, null included, leaves the views
        // unchanged.
        when (it) {
            // loading
            4 -> {
                enableOperateView(false, 4)
                mLoadingLayout?.visibility = View.VISIBLE
                mLoadFailedLayout?.visibility = View.GONE
            }
            // loaded
            5 -> {
                // Once loaded, find-shift and tune are shown again because state 6 hid them.
                mLayoutFindShift?.visibility = View.VISIBLE
                mTuneButton?.visibility = View.VISIBLE
                enableOperateView(true, 0)
                isShowGenreAndInstLayout(true)
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.GONE
                // Commits the instrument that just loaded as the current one. onItemSelect
                // compares against this model, and resetToPreSelectPlayInst rolls back to it.
                mLoadResourceViewModel?.currentPlayInst?.let {
                    mJingBandViewModel?.setPlayInstModel(it)
                }
            }
            // load failed, show the retry layout
            6 -> {
                // Hides every operate view and the instrument layout, so only the retry layout
                // stays. Its retry click calls refresh on mReadyViewModel.
                mLayoutFindShift?.visibility = View.GONE
                mTuneButton?.visibility = View.GONE
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.VISIBLE
                isShowGenreAndInstLayout(false)
            }
            // instrument failed to load, fall back to the previous one
            8 -> {
                // Re-enables the controls, then rolls the header, the list selection and the
                // loader back to the last committed instrument.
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
        }
    }

    /**
     * 切换回上一个快速选择的乐器
     */
    private fun resetToPreSelectPlayInst() {
        // Nothing is rolled back if no instrument has been committed yet. The committed model is
        // the one set on state 5 or by updateSameStyleView.
        val preSelect = mJingBandViewModel?.playInstModel ?: return
        (mInstrumentAdapter.getData() as? List<PlayInstModel>)?.forEach {
            it.select = false
        }
        preSelect.select = true
        mInstrumentAdapter.notifyDataSetChanged()
        mUserTrackViewModel?.subinstId = preSelect.playInstId
        ImageLoaderFacade.display(
            mInstrumentIcon,
            preSelect.playInstIconUrl,
            mInstrumentIconConfig
        )
        mInstrumentText?.text = preSelect.playInstName
        // Asks the loader to switch back to the previous instrument, so its resources are selected
        // again.
        mLoadResourceViewModel?.selectPlayInst(preSelect)
    }

    /**
     * Applies the same enabled flag and alpha to the seven operate views.
     */
    private fun enableOperateView(enable: Boolean, state: Int) {
        setViewState(mInstrumentIcon, enable)
        setViewState(mInstrumentLayout, enable)
        setViewState(mLayoutFindShift, enable)
        setViewState(mAnimationFindShift, enable)
        setViewState(mImageViewFindShift, enable)
        setViewState(mTuneButton, enable)
        setViewState(mTuneButtonIconView, enable)
    }

    private fun setViewState(view: View?, enable: Boolean) {
        view?.isEnabled = enable
        // Disabled views are dimmed to half opacity; a null view is skipped.
        view?.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * Only the instrument layout is toggled.
     */
    private fun isShowGenreAndInstLayout(isShow: Boolean = true) {
        mInstrumentLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        mCloseView?.clickWithTrigger {
            // Records the close tap before the panel level changes.
            mUserTrackViewModel?.trackEvent("点击关闭")
            mActionViewModel?.setPanelLevel(1)
        }
        //升降调
        mPitchShiftUp?.clickWithTrigger {
            // Tracking runs before shiftPitch, so it reads the old pitch plus the delta.
            sendChangePitchShiftUserTrack(1)
            mJingBandMelodyPlayerViewModel?.shiftPitch(1)
        }

        mPitchShiftDown?.clickWithTrigger {
            sendChangePitchShiftUserTrack(-1)
            mJingBandMelodyPlayerViewModel?.shiftPitch(-1)
        }

        //找调会判断音频资源是否存在
        mLayoutFindShift?.clickWithStatus {
            // Only an explicit false blocks playback with a toast. If the loader is null, the
            // check is not false and playback starts.
            if (mLoadResourceViewModel?.isSongMp3Ready() == false) {
                ToastUtils.showLayoutToast(
                    ContextUtil.getContext(),
                    R.layout.layout_toast_cutom_tips,
                    "找调资源丢失"
                )
                return@clickWithStatus
            }
            mUserTrackViewModel?.trackEventWithParams("点击找调", HashMap<String, Any>().apply { put("is_open", 1) })
            mJingBandMelodyPlayerViewModel?.play()
        }

        // The animation view is visible only while playing, so tapping it stops playback and
        // records is_open 0.
        mAnimationFindShift?.clickWithTrigger {
            mUserTrackViewModel?.trackEventWithParams("点击找调", HashMap<String, Any>().apply { put("is_open", 0) })
            mJingBandMelodyPlayerViewModel?.stop()
        }

        mTuneButton?.clickWithStatus {
            //调音
            mActionViewModel?.setShowTunePanel(true)
            mJingBandMelodyPlayerViewModel?.stop()
        }

        mInstrumentAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            // Each instrument view holder gets its select listener when it is created.
            override fun onCreate(it: ILegoViewHolder) {
                if (it is PlayInstModelViewHolder) {
                    it.setMOnItemSelectListener(object :
                        SelectorViewHolder.OnItemSelectListener {


                        // Stops playback, moves the select flag to the tapped item and slides the
                        // list out. Loading, header and tracking updates happen only for a
                        // different instrument; tapping the current one just closes the list.
                        override fun onItemSelect(index: Int, any: Any?) {
                            (any as? PlayInstModel)?.let { playInstModel ->

                                mJingBandMelodyPlayerViewModel?.stop()

                                (mInstrumentAdapter.getData() as? List<PlayInstModel>)?.forEach { model ->
                                    model.select = false
                                }
                                playInstModel.select = true
                                mInstrumentAdapter.notifyDataSetChanged()
                                mAnimator.cancel()
                                mAnimatorType = HIDE_LIST_INSTRUMENT
                                FunHeadViewHelper.prepareAnimator()
                                mAnimator.start()

                                // The committed model changes only on load success (state 5) or in
                                // updateSameStyleView. Until then the tapped instrument is
                                // pending, and a state 8 failure reverts to the committed one.
                                if (playInstModel.playInstId != mJingBandViewModel?.playInstModel?.playInstId) {
                                    mLoadResourceViewModel?.selectIndex(index)
                                    mUserTrackViewModel?.subinstId = playInstModel.playInstId
                                    ImageLoaderFacade.display(
                                        mInstrumentIcon,
                                        playInstModel.playInstIconUrl,
                                        mInstrumentIconConfig
                                    )
                                    mInstrumentText?.text = playInstModel.playInstName
                                    val params = HashMap<String, Any>().apply { put("subinst_id", playInstModel.playInstId) }
                                    mUserTrackViewModel?.trackEventWithParams("点击乐器",params)
                                }
                            }

                        }
                    })
                }
            }
        })
        // Added once here, so every later start of mAnimator drives this listener.
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
        // While a list is shown, the touch is consumed and starts the matching hide animation,
        // with the instrument list checked before the genre list. Otherwise the touch passes
        // through.
        mViewHide?.setOnTouchListener { v, event ->
            when {
                mIsShowListInstrument -> {
                    mAnimator.cancel()
                    mAnimatorType = HIDE_LIST_INSTRUMENT
                    FunHeadViewHelper.prepareAnimator()
                    mAnimator.start()
                    return@setOnTouchListener true
                }

                mIsShowListGenre -> {
                    mAnimator.cancel()
                    mAnimatorType = HIDE_LIST_GENRE
                    FunHeadViewHelper.prepareAnimator()
                    mAnimator.start()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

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
     * Runs execute only when the loader state is 5 or 8. Any other state, null included, calls
     * requestExit instead.
     */
    private fun View.clickWithStatus(execute: () -> Unit) {
        clickWithTrigger {
            if (mLoadResourceViewModel?.state?.value == 5 ||
                mLoadResourceViewModel?.state?.value == 8
            ) {
                execute()
                return@clickWithTrigger
            }
            mJingBandViewModel?.requestExit()
        }
    }

    /**
     * Slides the instrument list in and records the tap with an empty parameter map.
     */
    private fun onInstrumentClick() {
        mAnimator.cancel()
        mAnimatorType = JingBandV5TopActionFragment.SHOW_LIST_INSTRUMENT
        FunHeadViewHelper.prepareAnimator()
        mAnimator.start()
        val param = HashMap<String, Any>()
        mUserTrackViewModel?.trackEventWithParams("点击更多乐器",param)
    }

    /**
     * Places the instrument list just outside its half-screen group. For a 1080 px screen, its
     * width is 540 and its left margin is 540, and SHOW_LIST_INSTRUMENT animates that margin down
     * to 0.
     */
    private fun initView() {

        mListInstrument?.layoutManager = LinearLayoutManager(context)
        mListInstrument?.adapter = mInstrumentAdapter
        (mListInstrument?.layoutParams as? MarginLayoutParams)?.let {
            it.width = DensityUtil.getScreenWidth() / 2
            it.leftMargin = DensityUtil.getScreenWidth() / 2
            mListInstrument?.requestLayout()
        }
        mListLayout?.layoutParams?.let {
            it.width = DensityUtil.getScreenWidth() / 2
        }
        mListLayout?.requestLayout()

    }

    /**
     * The shown-flags are set on every frame, so they change on the first frame of an animation,
     * not when it ends. The top view's topMargin moves between 0 and minus its height. For a
     * height of 120 at value 0.25, a show gives -30 and a hide gives -90.
     */
    private val mAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        (it.animatedValue as? Float)?.let { value ->
            when (mAnimatorType) {
                SHOW_LIST_GENRE -> {
                    mIsShowListGenre = true
                    (mViewTop?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.topMargin = -(params.height * value).toInt()
                    }

                    mViewTop?.requestLayout()
                }
                HIDE_LIST_GENRE -> {
                    mIsShowListGenre = false

                    (mViewTop?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.topMargin = -(params.height * (1 - value)).toInt()
                    }

                    mViewTop?.requestLayout()
                }

                // Slides the top view up while the list's left margin shrinks from its width to 0.
                // With a width of 540 at value 0.5, the margin is 270.
                SHOW_LIST_INSTRUMENT -> {
                    mIsShowListInstrument = true
                    (mViewTop?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.topMargin = -(params.height * value).toInt()
                    }

                    (mListInstrument?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.leftMargin = (params.width * (1 - value)).toInt()
                    }

                    mViewTop?.requestLayout()

                    mListInstrument?.requestLayout()
                }

                // Mirrors the show branch: the top margin returns to 0 and the left margin grows
                // back to the list width, which is 135 at value 0.25 for a width of 540.
                HIDE_LIST_INSTRUMENT -> {
                    mIsShowListInstrument = false
                    (mViewTop?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.topMargin = -(params.height * (1 - value)).toInt()
                    }

                    (mListInstrument?.layoutParams as? MarginLayoutParams)?.let { params ->
                        params.leftMargin = (params.width * value).toInt()
                    }
                    mViewTop?.requestLayout()

                    mListInstrument?.requestLayout()
                }
            }
        }
    }

    /**
     * Phases other than 1 and 2 leave the views as they are.
     */
    private fun changeLayout(@RecordPhaseType it: Int?) {
        when (it) {
            // recording
            2 -> {
                mCloseView?.setImageResource(R.drawable.whale_jing_band_back_icon)
                isShowGenreAndInstLayout(false)
                // INVISIBLE keeps the space of the tune and find-shift views during recording, so
                // the bar layout does not shift.
                mTuneButton?.visibility = View.INVISIBLE
                mLayoutFindShift?.visibility = View.INVISIBLE
                mJingBandMelodyPlayerViewModel?.stop()
            }
            // ready to record
            1 -> {
                mCloseView?.setImageResource(R.drawable.whale_jing_band_close_icon)
                isShowGenreAndInstLayout(true)
                mTuneButton?.visibility = View.VISIBLE
                mLayoutFindShift?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 记录升降调 + 1 / - 1 埋点
     */
    private fun sendChangePitchShiftUserTrack(pitch: Int) {
        // The tracked value is the current pitch (or 0 if none) plus the delta, clamped to between
        // -6 and 6. For example, a pitch of 6 with +1 gives 7, which is reported as 6.
        val pitchValue = (mJingBandMelodyPlayerViewModel?.pitchShift?.value ?: 0) + pitch
        val finalPitchValue = pitchValue.coerceAtMost(6)
            .coerceAtLeast(-6)

        mUserTrackViewModel?.trackEventWithParams("点击找调调音", mutableMapOf<String, Any>().apply { put("value", finalPitchValue) })
    }

}
