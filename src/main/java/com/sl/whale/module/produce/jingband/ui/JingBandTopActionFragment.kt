/*
 * Runs the top control bar of a band-recording screen: the close button, the record, finish and
 * re-record buttons, the genre and instrument pickers, and the loading and load-failed layouts.
 * All state comes from activity-level view models. Observers push the record phase, the genre and
 * instrument maps, the download progress and the load state into the views. Clicks call back into
 * those view models and log tracking events. A single ValueAnimator, steered by mAnimatorType,
 * slides the genre or instrument list in and out. The mIsShowList flags record which list is open
 * so that a touch overlay can close it.
 */
package com.sl.whale.module.produce.jingband.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.lazyActivityViewModels
import com.sl.whale.common.util.extension.setViewWidth
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.model.PlayInstModel
import com.sl.whale.module.produce.jingband.ui.viewholder.JingEasyGenreModelViewHolder
import com.sl.whale.module.produce.jingband.ui.viewholder.PlayInstModelViewHolder
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.jingbandv6.viewholder.SelectorViewHolder
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Views are looked up lazily from the fragment root, so none of them may be touched before the
 * content view exists. The base class calls onContentViewCreated once it does.
 */
class JingBandTopActionFragment : WhaleUiBaseFragment() {
    private val mCloseView by lazy { view.findViewById<ImageView>(ViewIds.jing_image_close) }
    private val mRecordButton by lazy { view.findViewById<Button>(ViewIds.jing_band_record_button) }
    private val mReStartRecordButton by lazy { view.findViewById<Button>(ViewIds.jing_band_restart_record_button) }
    private val mRecordFinishButton by lazy { view.findViewById<Button>(ViewIds.jing_band_record_finish_button) }
    private val mGenreView by lazy { view.findViewById<TextView>(ViewIds.jing_band_genre_text) }
    private val mGenreTitleView by lazy { view.findViewById<TextView>(ViewIds.jing_band_genre_title_text) }
    /**
     * Several views are typed as plain nullable View, so they are only used for visibility,
     * enabling, alpha and layout params.
     */
    private val mGenreViewLayout: View? by lazy { view.findViewById<LinearLayout>(ViewIds.jing_band_operation_layout) }
    private val mListLayout: View? by lazy { view.findViewById<FrameLayout>(ViewIds.list_group) }
    private val mPlayImageIcon by lazy { view.findViewById<ImageView>(ViewIds.jing_band_play_genre_icon) }
    private val mInstrumentIcon by lazy { view.findViewById<WhaleRemoteImageView>(ViewIds.jing_band_instrument_icon) }
    private val mInstrumentRetryButton by lazy { view.findViewById<ImageView>(ViewIds.jing_band_retry_inst_retry_icon) }
    private val mInstrumentLayout: View? by lazy { view.findViewById<LinearLayout>(ViewIds.jing_band_instrument_layout) }
    private val mInstrumentText by lazy { view.findViewById<TextView>(ViewIds.jing_band_instrument_text) }
    private val mLoadingLayout: View? by lazy { view.findViewById<LinearLayout>(ViewIds.jing_band_loading_layout) }
    private val mLoadFailedLayout: View? by lazy { view.findViewById<LinearLayout>(ViewIds.jing_band_load_failed_layout) }
    private val mLoadFailedRetry by lazy { view.findViewById<TextView>(ViewIds.jing_band_fail_reload) }
    private val mLoadingView by lazy { view.findViewById<LiveRoomArcProgressBar>(ViewIds.jing_band_loading_progress) }
    private val mLoadingTextView by lazy { view.findViewById<TextView>(ViewIds.jing_band_loading_progress_text) }
    private val mGenreAnimLottieView by lazy { view.findViewById<SafetyLottieAnimationView>(ViewIds.whale_jing_band_genre_first_anim) }

    /**
     * These delegates give the fragment its only link to readiness, download, panel, recording and
     * tracking state. The fragment writes into them (playInstModel, subinstId, selections) as well
     * as observing them.
     */
    private val mReadyViewModel by lazyActivityViewModels<JingBandEasyReadyViewModel>()
    private val mLoadResourceViewModel by lazyActivityViewModels<JingBandLoadViewModel>()
    private val mActionViewModel by lazyActivityViewModels<JingBandActionViewModel>()
    private val mJingBandViewModel by lazyActivityViewModels<JingBandRecordViewModel>()
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()
    private val mListGenre by lazy { view.findViewById<RecyclerView>(ViewIds.list_genre) }
    private val mListInstrument by lazy { view.findViewById<RecyclerView>(ViewIds.list_instrument) }
    /**
     * mViewTop is the bar that slides up by its own height while a list is shown. mViewHide is the
     * overlay whose touches close an open list.
     */
    private val mViewTop: View? by lazy { view.findViewById<FrameLayout>(ViewIds.view_top) }
    private val mViewHide: View? by lazy { view.findViewById<FrameLayout>(ViewIds.hide_list) }
    /**
     * A single 0→1 animator of 280 ms is shared by all four list slides. The update listener reads
     * mAnimatorType on every frame, so each caller cancels, sets the type, then starts. Cancelling
     * leaves the margins at their mid-slide values, and the next run restarts from 0.
     */
    private val mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(280)
    /**
     * -1 matches no branch of the update listener, so frames before any slide is chosen change
     * nothing.
     */
    private var mAnimatorType = -1
    /**
     * These flags flip on the first frame of a show or hide run, not when it ends. The overlay
     * touch handler reads them to decide which list to close.
     */
    private var mIsShowListGenre = false
    private var mIsShowListInstrument = false
    private var mGenreAdapter: LegoAdapter
    private var mInstrumentAdapter: LegoAdapter
    /**
     * Every instrument icon load uses this 22dp-square option set, whether it comes from the
     * observer, updateSameStyleView or a list pick.
     */
    private var mInstrumentIconConfig = ImageOptions.Builder
            .forSize(dpToPx(22), dpToPx(22))
            .build()

    /**
     * Both adapters are built at construction, so they exist before initView binds them to the
     * lists and before initListener attaches view-holder listeners.
     */
    init {
        mGenreAdapter = LegoAdapter()

        mInstrumentAdapter = LegoAdapter()
    }

    /**
     * Expects a non-null inflater. It inflates without attaching to viewGroup and returns the
     * layout's own root.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View =
            inflater!!.inflate(R.layout.fragment_jing_band_top_layout, viewGroup, false)

    /**
     * The order matters. Views and adapters are configured first, then listeners (including the
     * animator's update listener), then observers, so any value an observer delivers lands in
     * ready views.
     */
    override fun onContentViewCreated(rootView: View?) {
        initView()
        initListener()
        initObserver()
    }

    /**
     * Every observer here is bound to this fragment's lifecycle. Updates stop when it is
     * destroyed.
     */
    private fun initObserver() {
        mJingBandViewModel?.recordPhase?.observe(this, Observer { changeLayout(it) })
        // The maps are keyed by Int. it[0] reads the entry under key 0, not the first in iteration
        // order, and that entry supplies the default label and icon. A null or empty map leaves
        // the views and the list as they were.
        mReadyViewModel?.getPlayInstMapData()?.observe(this, Observer {
            if (it?.isNotEmpty() == true) {
                mInstrumentText?.text = it[0]?.playInstName
                ImageLoaderFacade.display(mInstrumentIcon, it[0]?.playInstIconUrl, mInstrumentIconConfig)
                // Each emission copies the map's values into a fresh list in the map's iteration
                // order, replacing the adapter's previous data.
                mInstrumentAdapter?.setDataList(ArrayList<Any>().apply { it.values.let { data -> addAll(data) } })
                mInstrumentAdapter?.notifyDataSetChanged()
            }
        })
        // Genre rows follow the genre map's iteration order. The position a row reports on click
        // is what prepareDownloads and selectGenre receive later.
        mReadyViewModel?.getGenreMapData()?.observe(this, Observer {
            if (it?.isNotEmpty() == true) {
                mGenreAdapter?.setDataList(ArrayList<Any>().apply {
                    it.values.let { data -> addAll(data) }
                })
                mGenreAdapter?.notifyDataSetChanged()
            }
        })
        initLoadingObservers()
    }

    @SuppressLint("SetTextI18n")
    private fun initLoadingObservers() {
        // The progress value is shown as both the arc and a percent label, so 42 becomes "42%". A
        // null value is ignored.
        mLoadResourceViewModel?.getProgressData()?.observe(this, Observer {
            if (it != null) {
                mLoadingView?.progress = it
                mLoadingTextView?.text = "${it}%"
            }
        })
        // The readiness and download view models both feed the same handler. Whichever emits last
        // decides the layout, so one can overwrite the other's loading or failure view.
        mReadyViewModel?.getLoadStateData()?.observe(this, Observer {
            changeLoadingViewState(it)
        })
        mLoadResourceViewModel?.getLoadStateData()?.observe(this, Observer {
            changeLoadingViewState(it)
        })

        mJingBandViewModel?.playerPlayingData?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    mPlayImageIcon?.setImageResource(R.drawable.jing_band_land_play_icon)

                } else {
                    mPlayImageIcon?.setImageResource(R.drawable.jing_band_land_pause_icon)
                }
            }
        })

        // This is a second observer on the same download state. On state 5 it shows the guide, and
        // when the guide is dismissed it asks for the play-icon hint. That hint plays only if the
        // preference flag is still unset.
        mLoadResourceViewModel?.getLoadStateData()?.observe(this, Observer {
            if (it != null && it == 5) {
                JingBandGuideFragment.show(activity, object : JingBandGuideFragment.OnDismissCallback {
                    override fun onDismiss() {
                        setGenrePlayAnimView(true)
                    }
                })
            }
        })
    }

    /**
     * Public entry point that syncs the genre label and the instrument from outside. The genre is
     * looked up by key genreSelectIndex, and a missing key sets the label to null. A missing
     * instrument key leaves the icon, the label and the view models unchanged.
     */
    fun updateSameStyleView(genreSelectIndex: Int, mCurrentPlayInstTab: Int?) {
        val genre = mReadyViewModel?.getGenreMapData()?.value
        val genreName = genre?.get(genreSelectIndex)?.genreName
        mGenreView?.text = genreName
        val playInstModel = mReadyViewModel?.getPlayInstMapData()?.value?.get(mCurrentPlayInstTab)
        if (playInstModel != null) {
            mJingBandViewModel?.playInstModel = playInstModel
            mUserTrackViewModel?.subinstId = playInstModel.playInstId
            ImageLoaderFacade.display(mInstrumentIcon, playInstModel.playInstIconUrl, mInstrumentIconConfig)
            mInstrumentText?.text = playInstModel.playInstName
        }
    }

    /**
     * Maps a load state number to the layout. State 4 dims the controls, shows the loader and
     * disables record. State 6 shows the failed layout, hides the pickers and disables record.
     * State 8 enables everything, shows a toast and the instrument retry button, and keeps record
     * enabled. State 7 enables the controls but keeps record disabled and turns the play icon into
     * a genre retry. Any other value, including null, restores the normal enabled layout.
     */
    private fun changeLoadingViewState(state: Int?) {
        if (state != null && state == 4) {
            enableOperateView(false, state)
            isShowGenreAndInstLayout(true)
            mLoadingLayout?.visibility = View.VISIBLE
            mLoadFailedLayout?.visibility = View.GONE
            setViewState(mRecordButton, false)
        } else if (state != null && state == 6) {
            mLoadingLayout?.visibility = View.GONE
            mLoadFailedLayout?.visibility = View.VISIBLE
            isShowGenreAndInstLayout(false)
            setViewState(mRecordButton, false)
        } else if (state != null && state == 8) {
            enableOperateView(true, state)
            mLoadingLayout?.visibility = View.GONE
            mLoadFailedLayout?.visibility = View.GONE
            isShowGenreAndInstLayout(true)
            ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "乐器下载失败")
            setViewState(mRecordButton, true)
        } else if (state != null && state == 7) {
            enableOperateView(true, state)
            setViewState(mRecordButton, false)
            mLoadingLayout?.visibility = View.GONE
            mLoadFailedLayout?.visibility = View.GONE
            isShowGenreAndInstLayout(true)
            ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "曲风下载失败")
        } else {
            enableOperateView(true, 0)
            isShowGenreAndInstLayout(true)
            mLoadingLayout?.visibility = View.GONE
            mLoadFailedLayout?.visibility = View.GONE
            setViewState(mRecordButton, true)
        }

    }

    /**
     * Dims or enables the genre picker first. While a genre download is in progress, the picker is
     * forced enabled regardless of enable, so another genre can still be chosen.
     */
    private fun enableOperateView(enable: Boolean, state: Int) {
        setViewState(mGenreViewLayout, enable)
        setViewState(mGenreView, enable)
        setViewState(mGenreTitleView, enable)

        if (mLoadResourceViewModel?.isDownloadingGenre() == true) {
            setViewState(mGenreViewLayout, true)
            setViewState(mGenreView, true)
            setViewState(mGenreTitleView, true)
        }

        // The play icon's image and tap handler follow the state passed in. On 7 a tap calls
        // selectGenre() to retry the current genre. Otherwise a tap hides the hint animation and
        // toggles playback. A true result from startOrStopPlayer logs the play event, and false or
        // null logs the pause event.
        when (state) {
            7 -> {
                mPlayImageIcon?.setImageResource(R.drawable.jing_band_load_fail_retry_icon)
                mPlayImageIcon?.clickWithTrigger {
                    mLoadResourceViewModel?.selectGenre()
                }
            }
            else -> {
                mPlayImageIcon?.setImageResource(R.drawable.jing_band_land_pause_icon)
                mPlayImageIcon?.clickWithTrigger {
                    setGenrePlayAnimView(false)
                    if (mJingBandViewModel?.startOrStopPlayer() ?: false) {
                        mUserTrackViewModel?.trackEvent("点击播放伴奏")
                    } else {
                        mUserTrackViewModel?.trackEvent("点击暂停伴奏")
                    }
                }
            }
        }


        // State 8 widens the instrument layout from 72dp to 103dp to fit the visible retry icon.
        // Every other state shrinks it back and hides the icon.
        when (state) {
            8 -> {
                mInstrumentLayout?.let { setViewWidth(it, dpToPx(103)) }
                mInstrumentRetryButton?.visibility = View.VISIBLE
                mInstrumentLayout?.requestLayout()
            }
            else -> {
                mInstrumentLayout?.let { setViewWidth(it, dpToPx(72)) }
                mInstrumentRetryButton?.visibility = View.GONE
                mInstrumentLayout?.requestLayout()
            }
        }
        // These calls run after the icon swap, so the play icon and instrument views take the
        // enable flag whatever image was just set.
        setViewState(mPlayImageIcon, enable)
        setViewState(mInstrumentIcon, enable)
        setViewState(mInstrumentText, enable)
        setViewState(mInstrumentLayout, enable)
    }

    /**
     * Disabled views are drawn at half opacity and enabled views at full opacity. A null view is
     * skipped.
     */
    private fun setViewState(view: View?, enable: Boolean) {
        view?.isEnabled = enable
        view?.alpha = if (enable) 1f else 0.5f
    }

    /**
     * Shows or hides the genre and instrument pickers together. Callers never toggle one without
     * the other.
     */
    private fun isShowGenreAndInstLayout(isShow: Boolean = true) {
        mGenreViewLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
        mInstrumentLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        mCloseView?.clickWithTrigger {
            mUserTrackViewModel?.trackEvent("点击关闭")
            activity?.finish()
        }
        // Record clicks are throttled with 1000 ms. The panel level switches before the new
        // recording is signalled. The tracked genre_id may be null, which the nullable-valued
        // LinkedHashMap accepts.
        mRecordButton?.clickWithTrigger(1000L) {
            mActionViewModel?.setPanelLevel(JingActionMode.LEVEL_LANDSCAPE_RECORD)
            mJingBandViewModel?.signalNewRecordStart()
            val map = LinkedHashMap<String, Any?>()
            val selectGenre = mLoadResourceViewModel?.selectGenre
            val genreId = selectGenre?.genreId
            map.put("genre_id", genreId)
            mUserTrackViewModel?.trackEventWithParams("点击开启录制", map)
        }
        // The listener is attached as each view holder is created, so every genre holder the
        // adapter builds gets the click handler. Holders of other types get nothing.
        mGenreAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                when (it) {
                    is JingEasyGenreModelViewHolder -> {
                        it.setMOnClickItemListener(object : JingEasyGenreModelViewHolder.OnClickItemListener {
                            override fun onClickItem(position: Int, data: JingEasyGenreModel) {
                                // The hide slide runs even when the tapped genre is already
                                // selected. The early return only skips the reload.
                                mAnimator.cancel()
                                mAnimatorType = HIDE_LIST_GENRE
                                FunHeadEffects.FunHeadViewHelper.trigger()
                                mAnimator.start()
                                val genreId = data.genreId
                                val jingBandGenreModel = mJingBandViewModel?.getEasyGenreModel()
                                if (jingBandGenreModel != null && genreId == jingBandGenreModel.genreId) {
                                    return
                                }
                                // Playback is refreshed and stopped before the new genre is
                                // stored. Then downloads are prepared and the selection is made by
                                // list position, which drives the load-state observers into the
                                // loading layout.
                                mJingBandViewModel?.refreshPlayerPlaying()
                                mJingBandViewModel?.stopPlay()
                                mJingBandViewModel?.setEasyGenreModel(data)
                                mReadyViewModel?.prepareDownloads(position)
                                mLoadResourceViewModel?.selectGenre(position)
                                mGenreView?.text = data.genreName
                                val map = HashMap<String, Any>()
                                map.put("genre_id", data.genreId)
                                mUserTrackViewModel?.trackEventWithParams("点击曲风", map)
                            }
                        })
                    }
                }
            }
        })
        mInstrumentAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                when (it) {
                    is PlayInstModelViewHolder -> {
                        it.setMOnItemSelectListener(object : SelectorViewHolder.OnItemSelectListener {
                            override fun onItemSelect(position: Int, any: Any?) {
                                // A payload that is not a PlayInstModel is ignored outright, with
                                // no slide and no selection.
                                val data = any as? PlayInstModel ?: return
                                mAnimator.cancel()
                                mAnimatorType = HIDE_LIST_INSTRUMENT
                                FunHeadEffects.FunHeadViewHelper.trigger()
                                mAnimator.start()
                                val playInstId = data.playInstId
                                val playInstId1 = mJingBandViewModel?.playInstModel?.playInstId
                                // Picking the current instrument only closes the list. If both ids
                                // are null they compare equal, so that pick also returns here.
                                if (playInstId == playInstId1) return
                                mJingBandViewModel?.refreshPlayerPlaying()
                                mJingBandViewModel?.stopPlay()
                                mLoadResourceViewModel?.selectInstrument(position)
                                mJingBandViewModel?.playInstModel = data
                                mUserTrackViewModel?.subinstId = data.playInstId
                                ImageLoaderFacade.display(mInstrumentIcon, data.playInstIconUrl, mInstrumentIconConfig)
                                mInstrumentText?.text = data.playInstName
                                val map = HashMap<String, Any>()
                                // A null instrument id is logged as an empty string because this
                                // map's values are non-null.
                                val playInstId2 = data.playInstId ?: ""
                                map.put("subinst_id", playInstId2)
                                mUserTrackViewModel?.trackEventWithParams("点击乐器", map)
                            }
                        })
                    }

                }
            }

        })
        mRecordFinishButton?.setOnClickListener {
            showConfirmFinishRecord()
        }
        // The update listener is registered once, here. Every slide started anywhere in the
        // fragment runs through it.
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
        mReStartRecordButton?.clickWithTrigger {
            showConfirmReRecord()
        }
        mCloseView?.clickWithTrigger {
            mActionViewModel?.setPanelLevel(1)
        }
        // The genre text and the genre title both open the genre list with the same slide.
        mGenreView?.clickWithTrigger {
            mAnimator.cancel()
            mAnimatorType = SHOW_LIST_GENRE
            FunHeadEffects.FunHeadViewHelper.trigger()
            mAnimator.start()
        }
        mGenreTitleView?.clickWithTrigger {
            mAnimator.cancel()
            mAnimatorType = SHOW_LIST_GENRE
            FunHeadEffects.FunHeadViewHelper.trigger()
            mAnimator.start()
        }
        // While a list is open, every touch event on the overlay (down, move or up) restarts the
        // hide slide and is consumed. The instrument list is checked before the genre list. With
        // no list open, touches pass through.
        mViewHide?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean =
                    if (mIsShowListInstrument) {
                        setGenrePlayAnimView(false)
                        mAnimator.cancel()
                        mAnimatorType = HIDE_LIST_INSTRUMENT
                        FunHeadEffects.FunHeadViewHelper.trigger()
                        mAnimator.start()
                        true
                    } else if (mIsShowListGenre) {
                        setGenrePlayAnimView(false)
                        mAnimator.cancel()
                        mAnimatorType = HIDE_LIST_GENRE
                        FunHeadEffects.FunHeadViewHelper.trigger()
                        mAnimator.start()
                        true
                    } else {
                        false
                    }
        })
        mPlayImageIcon?.clickWithTrigger {
            mJingBandViewModel?.startOrStopPlayer()
        }
        mInstrumentIcon?.clickWithTrigger {
            onInstrumentClick()
        }
        mInstrumentText?.clickWithTrigger {
            onInstrumentClick()
        }
        // The load-failed retry reloads the readiness data. The instrument retry button calls
        // selectInstrument() with no position.
        mLoadFailedRetry?.clickWithTrigger {
            mReadyViewModel?.reload()
        }
        mInstrumentRetryButton?.clickWithTrigger {
            mLoadResourceViewModel?.selectInstrument()
        }
    }

    /**
     * Opens the instrument list with the shared animator and logs an event with an empty parameter
     * map.
     */
    private fun onInstrumentClick() {
        mAnimator.cancel()
        mAnimatorType = SHOW_LIST_INSTRUMENT
        FunHeadEffects.FunHeadViewHelper.trigger()
        mAnimator.start()
        val map = HashMap<String, Any>()
        mUserTrackViewModel?.trackEventWithParams("点击更多乐器", map)
    }

    /**
     * A recording that is too short only gets a toast. A null result (no view model) does not
     * block and falls through to the next checks.
     */
    private fun showConfirmFinishRecord() {
        if (mJingBandViewModel?.hasPlayedOverOneSecond() == false) {
            ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, getString(R.string.whale_record_more))
            return
        }
        val activity = activity ?: return
        if (isAdded && activity != null) {
            // A completed recording finishes right away without the confirm dialog
            val hasPlayedOverHalfSecond = mJingBandViewModel?.getRecordCompleted()?.value

            // A completed recording skips the dialog. It signals play start and logs the genre id,
            // which defaults to 0 when no genre model exists.
            if (hasPlayedOverHalfSecond == true) {
                mJingBandViewModel?.signalPlayStart()
                val map = LinkedHashMap<String, Any?>()
                val genreId = mJingBandViewModel?.getGenreModel()?.genreId ?: 0
                map.put("genre_id", genreId)
                mUserTrackViewModel?.trackEventWithParams("自动录制完成", map)
                return
            }

            // For an unfinished recording, a confirm dialog asks first. Only the OK button signals
            // play start and logs the event, and cancel does nothing.
            CommonDialog.Builder(activity)
                    .setTitle3(getString(R.string.whale_record_complete_hint))
                    .setOkButton(getString(R.string.whale_confirm),
                            View.OnClickListener {
                                mJingBandViewModel?.signalPlayStart()
                                mUserTrackViewModel?.trackEvent("点击录制完成")
                            })
                    .setCancelButton(getString(R.string.whale_cancel),
                            View.OnClickListener { })
                    .build()
                    .show()
        }
    }

    /**
     * Re-recording also needs confirmation. OK logs the event and moves the record phase to 4.
     */
    private fun showConfirmReRecord() {
        val activity = activity ?: return
        if (isAdded && activity != null) {
            CommonDialog.Builder(activity)
                    .setTitle3(getString(R.string.whale_jing_band_rerecord_again))
                    .setOkButton(getString(R.string.whale_confirm),
                            View.OnClickListener {
                                mUserTrackViewModel?.trackEvent("点击重录")
                                mJingBandViewModel?.changeRecordPhase(4)
                            })
                    .setCancelButton(getString(R.string.whale_cancel),
                            View.OnClickListener { })
                    .build()
                    .show()
        }
    }

    /**
     * Record starts disabled and is only enabled by a load state that allows it. Each list is half
     * the screen wide and is pushed right by its own width inside a half-screen container, so it
     * starts out of view. On a 1920 px screen the width is 960 and the left margin is 960.
     */
    private fun initView() {
        setViewState(mRecordButton, false)
        mListGenre?.layoutManager = LinearLayoutManager(context)
        mListInstrument?.layoutManager = LinearLayoutManager(context)
        mListGenre?.adapter = mGenreAdapter
        mListInstrument?.adapter = mInstrumentAdapter
        val view = mListGenre?.layoutParams as? MarginLayoutParams
        if (view != null) {
            view.width = DensityUtil.getScreenWidth() / 2
            view.leftMargin = DensityUtil.getScreenWidth() / 2
            mListGenre?.requestLayout()
        }
        val view2 = mListInstrument?.layoutParams as? MarginLayoutParams
        if (view2 != null) {
            view2.width = DensityUtil.getScreenWidth() / 2
            view2.leftMargin = DensityUtil.getScreenWidth() / 2
            mListInstrument?.requestLayout()
        }
        mListLayout?.layoutParams?.width = DensityUtil.getScreenWidth() / 2
        mListLayout?.requestLayout()
    }

    /**
     * Phase 2 hides the pickers and record button and shows finish and restart. Phase 1 reverses
     * that and restores the close icon. Any other phase leaves the views as they are.
     */
    private fun changeLayout(@RecordPhaseType state: Int?) {
        if (state != null && state == 2) {
            mCloseView?.setImageResource(R.drawable.whale_jing_band_back_icon)
            mRecordButton?.visibility = View.GONE
            mRecordFinishButton?.visibility = View.VISIBLE
            mReStartRecordButton?.visibility = View.VISIBLE
            isShowGenreAndInstLayout(false)
        } else if (state == 1) {
            isShowGenreAndInstLayout(true)
            mCloseView?.setImageResource(R.drawable.whale_jing_band_close_icon)
            mRecordFinishButton?.visibility = View.GONE
            mRecordButton?.visibility = View.VISIBLE
            mReStartRecordButton?.visibility = View.GONE
        }
    }

    /**
     * Drops a pending hint auto-hide, so the runnable cannot touch the views after destroy.
     */
    override fun onDestroy() {
        getMainHandler().removeCallbacks(mAnimatorRunnable)
        super.onDestroy()
    }

    /**
     * 设置伴奏图标提示动画
     */
    private fun setGenrePlayAnimView(isShow: Boolean) {
        // Does nothing once the fragment has no context or activity, or the activity is destroyed
        // or finishing.
        if (context == null || activity == null) {
            return
        }

        if (activity?.isDestroyed == true) {
            return
        }

        if (activity?.isFinishing == true) {
            return
        }
        // The hint plays only once per install. A show request made while the flag is unset plays
        // it, schedules the auto-hide after 5000 ms and sets the flag. Every other call hides it
        // and cancels the pending auto-hide, so play taps and overlay touches end it early.
        val hasAnim = WhaleSharePreference.getInstance().getBooleanForWhale("key_jing_band_has_show", false)
        if (isShow && !hasAnim) {
            mGenreAnimLottieView?.visibility = View.VISIBLE
            mGenreAnimLottieView?.playAnimation()
            getMainHandler().postDelayed(mAnimatorRunnable, 5 * 1000L)
            WhaleSharePreference.getInstance().putBooleanForWhale("key_jing_band_has_show", true)
        } else {
            getMainHandler().removeCallbacks(mAnimatorRunnable)
            mGenreAnimLottieView?.visibility = View.GONE
            mGenreAnimLottieView?.cancelAnimation()
        }
    }

    /**
     * The same instance is both posted and removed, so removeCallbacks in onDestroy and in the
     * hide path matches the delayed post.
     */
    private val mAnimatorRunnable = object : Runnable {
        override fun run() {
            setGenrePlayAnimView(false)
        }
    }

    /**
     * On each frame, with it running from 0 to 1, a show run slides the top bar up by its height,
     * moves the list margin from its width down to 0 and fades the activity content from 1 to 0. A
     * hide run does the reverse. For example, with a show at it 0.25, a 120 px bar and a 960 px
     * list, the top margin is -30, the left margin is 720 and the alpha is 0.75.
     */
    private val mAnimatorUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            (animation.animatedValue as? Float)?.let {
                when (mAnimatorType) {
                    SHOW_LIST_GENRE -> {
                        mIsShowListGenre = true
                        (mViewTop?.layoutParams as? MarginLayoutParams)?.let { view ->
                            val value = -((1 * view.height) * it).toInt()
                            view.topMargin = value
                        }
                        (mListGenre?.layoutParams as? MarginLayoutParams)?.let { view ->
                            view.leftMargin = ((1 - it) * view.width).toInt()
                        }
                        mViewTop?.requestLayout()
                        mListGenre?.requestLayout()
                        (activity as? JingBandLandscapeActivity)?.setContentAlpha(1 - it)
                    }
                    HIDE_LIST_GENRE -> {
                        mIsShowListGenre = false
                        (mViewTop?.layoutParams as? MarginLayoutParams)?.let { view ->
                            val value = -((1 * view.height) * (1 - it)).toInt()
                            view.topMargin = value
                        }
                        (mListGenre?.layoutParams as? MarginLayoutParams)?.let { view ->
                            view.leftMargin = (it * view.width).toInt()
                        }
                        mViewTop?.requestLayout()
                        mListGenre?.requestLayout()
                        (activity as? JingBandLandscapeActivity)?.setContentAlpha(it)
                    }
                    SHOW_LIST_INSTRUMENT -> {
                        mIsShowListInstrument = true
                        (mViewTop?.layoutParams as? MarginLayoutParams)?.let { view ->
                            val value = -((1 * view.height) * it).toInt()
                            view.topMargin = value
                        }
                        (mListInstrument?.layoutParams as? MarginLayoutParams)?.let { view ->
                            view.leftMargin = ((1 - it) * view.width).toInt()
                        }
                        mViewTop?.requestLayout()
                        mListInstrument?.requestLayout()
                        (activity as? JingBandLandscapeActivity)?.setContentAlpha(1 - it)
                    }
                    HIDE_LIST_INSTRUMENT -> {
                        mIsShowListInstrument = false
                        (mViewTop?.layoutParams as? MarginLayoutParams)?.let { view ->
                            val value = -((1 * view.height) * (1 - it)).toInt()
                            view.topMargin = value
                        }
                        (mListInstrument?.layoutParams as? MarginLayoutParams)?.let { view ->
                            view.leftMargin = (it * view.width).toInt()
                        }
                        mViewTop?.requestLayout()
                        mListInstrument?.requestLayout()
                        (activity as? JingBandLandscapeActivity)?.setContentAlpha(it)
                    }
                }
            }
        }
    }

    /**
     * TAG names the fragment. The four list constants are the values of mAnimatorType that the
     * update listener branches on.
     */
    companion object {
        const val TAG = "JingBandTopActionFragment"
        const val SHOW_LIST_GENRE = 1
        const val HIDE_LIST_GENRE = 2
        const val SHOW_LIST_INSTRUMENT = 3
        const val HIDE_LIST_INSTRUMENT = 4
    }
}
