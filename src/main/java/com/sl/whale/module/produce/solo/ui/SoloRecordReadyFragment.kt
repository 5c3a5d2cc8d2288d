/*
 * Drives the screen shown before a solo recording starts. It watches the activity-scoped view
 * models for song detail, lyrics, load state and download progress, and builds the start button
 * area, the lyric tabs and the lyric pages from them. Once loading finishes, one of two things
 * happens. When fromLive is "EditPublish" it goes straight to singing; otherwise it arms the
 * progress button's click for retry or start. A WeakHandler runs the delayed showing of the tabs,
 * the pager and the headset tip. Its queue is cleared in initView and onDestroyView so that stale
 * messages never touch a new or destroyed view.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.common.util.extension.setViewPaddingBottom
import com.sl.whale.common.util.extension.setViewPaddingTop
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.view.ProgressButton
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.common.view.slidetab.SlideTabLayout
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.component.lyric.view.TrimLrcView
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.status.RecordModeHelper
import com.sl.whale.module.produce.record.view.GradientDecoration
import com.sl.whale.module.produce.solo.constants.SoloConstants
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrackViewModel
import com.sl.whale.module.produce.solo.viewmodel.RecordResourceLoadViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordLrcViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordReadyViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordViewModel
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.ToastUtil

import java.lang.ref.WeakReference

/**
 * 独唱准备页
 */
class SoloRecordReadyFragment :
        WhaleUiBaseFragment() {

    /**
     * Each MSG_ value is a Message.what code handled by WeakHandler, and each DELAY_ value is the
     * delay in milliseconds used when that message is posted. TIPS_ANIM_DURATION is the default
     * slide time for the headset tip.
     */
    companion object {
        const val MSG_SHOW_TAB = 1
        const val DELAY_SHOW_TAB = 400L
        const val MSG_SHOW_TIPS = 2
        const val DELAY_SHOW_TIPS = 1500L
        const val MSG_CLOSE_TIPS = 3
        const val DELAY_CLOSE_TIPS = 5000L
        const val MSG_SHOW_VIEWPAGER = 4
        const val DELAY_SHOW_VIEWPAGER = 400L
        const val TIPS_ANIM_DURATION = 280L

        /**
         * The fragment is held through a WeakReference, so a delayed message still queued does not
         * keep the fragment reachable. A message that arrives after the fragment has been
         * collected is dropped by the null check. The no-argument Handler binds to the looper of
         * the thread that creates it.
         */
        private class WeakHandler(fragment: SoloRecordReadyFragment) : Handler() {
            private val fragmentRef: WeakReference<SoloRecordReadyFragment> = WeakReference(fragment)
            override fun handleMessage(msg: Message) {
                fragmentRef.get()?.let {
                    when (msg.what) {
                        MSG_SHOW_TAB -> {
                            it.showTabView()
                        }
                        // Slides the tip in and then queues MSG_CLOSE_TIPS, so the tip hides
                        // itself DELAY_CLOSE_TIPS (5000 ms) later. The local msg shadows the
                        // handler's parameter.
                        MSG_SHOW_TIPS -> {
                            it.showHeadPhonePluginAnimView(true)
                            val msg = Message.obtain()
                            msg.what = MSG_CLOSE_TIPS
                            sendMessageDelayed(msg, DELAY_CLOSE_TIPS)
                        }
                        MSG_CLOSE_TIPS -> {
                            it.showHeadPhonePluginAnimView(false)
                        }
                        MSG_SHOW_VIEWPAGER -> {
                            it.showLyricPager()
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned only when the band layout is inflated in initProgressButtonLayout.
     */
    private var mJingStartButton: ProgressButton? = null

    /**
     * Replaced each time initProgressButtonLayout inflates a layout, so setProgressButton always
     * drives the button of the latest layout.
     */
    private var mProgressButton: ProgressButton? = null

    /**
     * Only the normal button layout assigns this. With the band layout, text updates go to
     * whatever view was assigned earlier, or nowhere while it is still null.
     */
    private var mProgressTextView: TextView? = null

    /**
     * Its viewList is cleared and refilled by setupLrcViewPager each time lyric data arrives.
     */
    private val mViewPagerAdapter by lazy {
        SoloCutLyricPagerAdapter()
    }

    /**
     * These lazy lookups run against the fragment's root view on first access and are cached after
     * that. They must therefore first be touched after the content view exists, which
     * onContentViewCreated ensures.
     */
    private val mLoadingLayout by lazy {
        view.findViewById<FrameLayout>(R.id.solo_record_state_layout)
    }

    private val mLyricTab by lazy {
        view.findViewById<SlideTabLayout>(R.id.solo_record_lyric_tab)
    }

    private val mLyricViewPager by lazy {
        view.findViewById<ViewPager>(R.id.solo_record_cut_lyric_pager)
    }

    private val mProgressLayout by lazy {
        view.findViewById<FrameLayout>(R.id.solo_record_progress_layout)
    }
    private val mEarModeView by lazy {
        view.findViewById<android.widget.RelativeLayout>(R.id.solo_record_show_tips)
    }

    private val mEarModeTextView by lazy {
        view.findViewById<TextView>(R.id.solo_record_show_tips_text)
    }
    private val mEarModeClickView by lazy {
        view.findViewById<View>(R.id.tips_click_rect_view)
    }

    /**
     * Set by initCustomLyricView; getCutLyricFragment reads the user's trim range from it before
     * singing starts.
     */
    private var mTrimLrcView: TrimLrcView? = null


    private val mLayoutError by lazy {
        view.findViewById<View>(R.id.layout_error)
    }

    private val mTextErrorReLoad: View? by lazy {
        view.findViewById<TextView>(R.id.tv_reload)
    }

    private val mTextBkgOwner by lazy {
        view.findViewById<TextView>(R.id.tv_bkg_owner)
    }


    /**
     * These view models are scoped to the hosting activity, so their state is shared with the
     * other screens of the same activity rather than with this fragment alone.
     */
    private val mSoloRecordViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SoloRecordViewModel::class.java)
    }

    private val mReadyViewModel by lazy {
        ViewModelProviders.of(activity).get(SoloRecordReadyViewModel::class.java)
    }

    private val mResourceLoadViewModel by lazy {
        ViewModelProviders.of(activity).get(RecordResourceLoadViewModel::class.java)
    }

    private val mLrcViewModel by lazy {
        ViewModelProviders.of(activity).get(SoloRecordLrcViewModel::class.java)
    }

    /**
     * This is null when no activity is attached, and every tracking call below is then skipped
     * through the safe call.
     */
    private val mUserTrackViewModel: SoloRecordUserTrackViewModel? by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(SoloRecordUserTrackViewModel::class.java)
        }
    }


    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_record_ready, viewGroup, false)
    }

    /**
     * Setup runs in this order: view state is reset first, then click listeners, then the LiveData
     * observers. The impression log and the delayed headset tip come last.
     */
    override fun onContentViewCreated(contentView: View?) {
        initView()
        initListener()
        initObservers()
        initDownLoadObserver()
        initResourcesObservers()
        commitImpression()

        showHeadSetTips()

    }

    /**
     * The tip is skipped when a wired or Bluetooth headset is on, or when songReady is already
     * true. showHeadPhonePluginAnimView sets songReady on both show and hide, so once the tip has
     * animated it is not scheduled again for the same view model. Otherwise it appears after 1500
     * ms.
     */
    private fun showHeadSetTips() {
        if (DeviceInfoUtil.isWiredOrBluetoothHeadsetOn() || mReadyViewModel.songReady) {
            return
        }
        sWeakReference?.let {
            val msg = Message.obtain()
            msg.what = SoloRecordReadyFragment.MSG_SHOW_TIPS
            it.sendMessageDelayed(msg, SoloRecordReadyFragment.DELAY_SHOW_TIPS)
        }

    }

    /**
     * Pending handler messages are dropped first so that delayed shows queued for a previous view
     * cannot fire on this one. The tabs and the pager stay invisible until MSG_SHOW_TAB and
     * MSG_SHOW_VIEWPAGER make them visible.
     */
    private fun initView() {
        view?.visibility = View.VISIBLE
        sWeakReference?.removeCallbacksAndMessages(null)

        mLyricTab?.visibility = View.INVISIBLE
        mLyricViewPager?.visibility = View.INVISIBLE
        mEarModeView?.apply {
            visibility = View.INVISIBLE
            // The tip is parked one width to the left, off screen, ready to slide in from there.
            x = -width.toFloat()
        }

        mLoadingLayout?.visibility = View.VISIBLE
        mProgressTextView?.text = getString(R.string.whale_solo_loading, 0)

        // With no network, the loading layout is hidden right away.
        if (NetworkUtil.isNoNetwork()) {
            mLoadingLayout?.visibility = View.GONE
        }
    }

    private fun initListener() {
        // A tap hides the tip and removes any queued show or close message, so the tip neither
        // reappears nor gets closed a second time.
        mEarModeClickView?.click {
            showHeadPhonePluginAnimView(false)
            removeEarTipsMsg()
        }

        // On retry, the button resets to 0 and the error layout hides before the song detail is
        // requested again. The outcome comes back through the songDetailLive and stateLive
        // observers.
        mTextErrorReLoad?.click {
            if (NetworkUtil.isNetworkAvailable()) {
                mLoadingLayout?.visibility = View.VISIBLE
                mProgressButton?.reset()
                setProgressButton(0, getString(R.string.whale_solo_loading, 0))
                mLayoutError?.setViewVisibility(View.GONE)
                mReadyViewModel.reloadSongDetail()
            } else {
                ToastUtil.showToast("暂无网络")
            }

        }
    }

    /**
     * Animates the tip's x between off screen and 0. For a width of 300, showing goes from -300 to
     * 0 and hiding goes from 0 to -300, after which the view is set to GONE. Both directions set
     * songReady, which blocks later showHeadSetTips calls.
     */
    private fun showHeadPhonePluginAnimView(isShow: Boolean, duration: Long = TIPS_ANIM_DURATION) {
        mEarModeView.let {
            mEarModeView.visibility = View.VISIBLE
            mReadyViewModel.songReady = true

            val start = if (isShow) -it.width.toFloat() else 0f
            val end = if (isShow) 0f else -it.width.toFloat()
            it.startOriginXAnimation(start, end, duration = duration) {
                if (!isShow) {
                    mEarModeView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilds the button area from scratch: old children are removed, and then the band layout or
     * the normal layout is inflated with its own padding, height and tab style. This runs again on
     * every non-null songDetailLive emission.
     */
    private fun initProgressButtonLayout(withBand: Boolean) {
        mProgressLayout?.let { hostLayout ->
            hostLayout.removeAllViews()
            if (withBand) {
                val bandLayout = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.layout_solo_ready_jing_band_button, hostLayout, false)
                mJingStartButton = bandLayout.findViewById(R.id.jing_band_start_button)
                // The band button logs the click with the current page type and the band sing
                // code, opens the band page and finishes this activity.
                mJingStartButton?.click {
                    mUserTrackViewModel?.apply {
                        logPageEventWithParams("独唱准备页", "点击弹唱", hashMapOf<String, Any?>().apply {
                            put("fragment_type", mReadyViewModel.mapPageIndex(mLrcViewModel.currentSingMode))
                            put("sing_type", RecordModeHelper.modeToCode(RecordMode.JingBandDoubleBoard))
                        })
                    }
                    mSoloRecordViewModel.openJingBandPage()
                    activity.finish()
                }
                mProgressButton = bandLayout.findViewById(R.id.solo_record_progress_button)

                // The band layout gets a taller area with more bottom padding, and the tabs use
                // bold selected text.
                hostLayout.setViewPaddingBottom(36.dpToPx())
                hostLayout.setViewHeight(58.dpToPx())

                val tabColor = hostLayout.resources.getColor(R.color.whale_color_FFDC23)

                mLyricTab?.setViewPaddingBottom(32.dpToPx())
                mLyricTab?.setTabSelectColor(tabColor)
                mLyricTab?.setTabEnableTextBold(true)

                hostLayout.addView(bandLayout)
            } else {
                // The normal layout gets a shorter area; it is the only layout that supplies
                // mProgressTextView.
                val buttonLayout = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.layout_solo_ready_normal_button, hostLayout, false)
                mProgressButton = buttonLayout.findViewById(R.id.solo_record_progress_button)
                mProgressTextView = buttonLayout.findViewById(R.id.solo_record_progress_text)

                hostLayout.setViewPaddingBottom(48.dpToPx())

                val tabColor = hostLayout.resources.getColor(R.color.whale_color_DD67FF)

                mLyricTab?.setViewPaddingBottom(12.dpToPx())
                mLyricTab?.setTabSelectColor(tabColor)
                mLyricTab?.setTabEnableTextBold(false)

                hostLayout.setViewHeight(40.dpToPx())
                hostLayout.addView(buttonLayout)
            }
            hostLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the tab titles. The count comes from clipModes when a hot fragment exists and from
     * freeClipModes when it does not, and each position is built by getTitleView. The lyric view
     * model's tab mapping is then reset to match.
     */
    private fun initTab(hasHotFragment: Boolean) {
        val needRemoveView = (mLyricTab?.childCount ?: 0) > 0
        if (needRemoveView) {
            mLyricTab?.removeAllViews()
        }
        val tabCount = if (hasHotFragment) SoloConstants.clipModes.size else SoloConstants.freeClipModes.size
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        for (i in 0 until tabCount) {
            mLyricTab?.addView(getTitleView(i, hasHotFragment), layoutParams)
        }
        mLrcViewModel.resetTabs(hasHotFragment)
    }

    /**
     * Pages are added in a fixed order: the hot page (only when hasHotFragment), then the full
     * lyric page, then the custom trim page. The page index therefore maps to a sing mode through
     * tabIndexMap in the lyric view model.
     */
    private fun setupLrcViewPager(hasHotFragment: Boolean, lyric: LrcModel) {
        mLyricViewPager?.adapter = mViewPagerAdapter
        mViewPagerAdapter.viewList.run {
            clear()
            val views = mutableListOf<View>()
            if (hasHotFragment) {
                views.add(initLyricView(hasHotFragment, lyric))
            }

            views.add(initLyricView(false, lyric))
            views.add(initCustomLyricView(lyric))
            mViewPagerAdapter.viewList.addAll(views)
        }
        mViewPagerAdapter.notifyDataSetChanged()

        mLyricViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The page position becomes a sing mode through tabIndexMap, with 1 used when the
            // position is unmapped. Logging is skipped in the direct-to-record flow. Both the
            // lyric view model and the tab strip are then told about the change.
            override fun onPageSelected(position: Int) {
                val tab = mLrcViewModel.tabIndexMap[position] ?: 1
                if (!isDirectToRecordPage()) {
                    mUserTrackViewModel?.logPageEvent("独唱准备页", mReadyViewModel.getHintText(tab))
                }
                mLrcViewModel.changeSingMode(tab)
                mLyricTab?.onPageSelected(position)
            }
        })

        // The tabs are rebuilt only when their count no longer matches the number of pages, for
        // example when the hot page appears or disappears.
        val shouldReset = mLyricTab?.childCount != mViewPagerAdapter.viewList.size
        if (shouldReset) {
            initTab(hasHotFragment)
        }
        mLyricTab?.setupViewPager(mLyricViewPager)
        // The stored tab index is applied to both the tab strip and the pager; passing false skips
        // the scroll animation.
        val index = mLrcViewModel.getSelectedTabIndex()
        mLyricTab?.initSelectIndex(index)
        mLyricViewPager?.setCurrentItem(index, false)

        // The pager and the tab strip are each revealed DELAY_SHOW_VIEWPAGER or DELAY_SHOW_TAB
        // (400 ms) after the pages are built.
        sWeakReference?.let {
            val msg = Message.obtain()
            msg.what = MSG_SHOW_VIEWPAGER
            it.sendMessageDelayed(msg, DELAY_SHOW_VIEWPAGER)
        }


        // 焦点tab
        sWeakReference?.let {
            val msg = Message.obtain()
            msg.what = MSG_SHOW_TAB
            it.sendMessageDelayed(msg, DELAY_SHOW_TAB)
        }
    }

    /**
     * The position must lie inside whichever title list hasHotFragment selects, because the list
     * is indexed directly.
     */
    private fun getTitleView(position: Int, hasHotFragment: Boolean): TextView {
        val titleLabel = TextView(context)
        titleLabel.apply {
            text = if (hasHotFragment) {
                SoloConstants.clipModes[position]
            } else {
                SoloConstants.freeClipModes[position]
            }
            textSize = 14f
            val horizontalPadding = 12.dpToPx()
            gravity = Gravity.CENTER
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
        return titleLabel
    }

    /**
     * Top and bottom padding come from getViewPagerOffsetPair, and repeatLine is the number of
     * hot-height lines that fit between them. When more lines fit than there are sentences
     * (fillFlag), the gradient and the initial scroll are both skipped. Every list ends with a
     * placeholder sentence. The full lyric page also starts with one when the lyric overflows,
     * which is why it scrolls to position 1.
     */
    private fun initLyricView(hasHotFragment: Boolean = true, lyric: LrcModel): View {
        val lyricView = LayoutInflater.from(context).inflate(R.layout.whale_layout_lyric_panel, null)
        val lrcRecyclerView: RecyclerView = lyricView.findViewById(R.id.solo_ready_lyric_recycler_view)
        lrcRecyclerView.layoutManager = SafeLinearLayoutManager(lrcRecyclerView.context)
        // 获取 Offset
        val offsetPair = getViewPagerOffsetPair(hasHotFragment)
        // 调整 top offset
        lrcRecyclerView.setViewPaddingTop(offsetPair.first.toInt())
        lrcRecyclerView.setViewPaddingBottom(offsetPair.second.toInt())

        // For example, with a tab top of 1400, offsets of 200 and 200, and a line height of 50,
        // this gives (1400 - 200 - 200) / 50 = 20 lines.
        val repeatLine = getLyricMaxLines(offsetPair.first, offsetPair.second)

        val hotSentences: List<LrcSentence> = if (hasHotFragment) {
            mLrcViewModel.trimmedSentences
        } else {
            lyric.sentences
        }

        val fontSize = if (hasHotFragment) {
            18f
        } else {
            16f
        }

        val lrcDialogueLineHeight = if (hasHotFragment) {
            SoloConstants.HOT_LYRIC_LINE_HEIGHT
        } else {
            SoloConstants.NORMAL_LYRIC_LINE_HEIGHT
        }
        val fillFlag = repeatLine > hotSentences.size
        if (!fillFlag) {
            setLrcRecyclerViewDecoration(lrcRecyclerView)
        }

        val lyricAdapter = LyricAdapter(fontSize, lrcDialogueLineHeight)
        val fakeSentence = LrcSentence()
        fakeSentence.fakeFlag = true
        // This leading placeholder is the item that setLrcRecyclerViewPosition skips with
        // scrollToPosition(1).
        if (!fillFlag && !hasHotFragment) {
            lyricAdapter.items.add(fakeSentence)
        }
        lyricAdapter.items.addAll(hotSentences)
        lyricAdapter.items.add(fakeSentence)
        lyricAdapter.notifyDataSetChanged()
        lrcRecyclerView.adapter = lyricAdapter
        if (!fillFlag) {
            setLrcRecyclerViewPosition(lrcRecyclerView, hasHotFragment)
        }

        return lyricView
    }

    /**
     * GradientDecoration gets the width constant and the pager's width, falling back to the screen
     * width when the pager is null. The scroll listener turns the top fade off only while item 0
     * is the first completely visible item.
     */
    private fun setLrcRecyclerViewDecoration(lrcRecyclerView: RecyclerView) {
        val width = SoloConstants.LYRIC_DECORATION_WIDTH
        val height = mLyricViewPager?.width ?: ScreenUtil.getScreenWidth()
        val gradientDecoration = GradientDecoration(width, height)
        lrcRecyclerView.addItemDecoration(gradientDecoration)
        lrcRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = lrcRecyclerView.layoutManager as LinearLayoutManager
                val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                gradientDecoration.setFadeTop(pos != 0)
            }
        })

    }

    private fun setLrcRecyclerViewPosition(lrcRecyclerView: RecyclerView, hasHotFragment: Boolean) {
        if (hasHotFragment) {
            lrcRecyclerView.scrollToPosition(0)
        } else {
            lrcRecyclerView.scrollToPosition(1)
        }
    }

    /**
     * The usable height is the tab strip's top minus both offsets, divided by
     * HOT_LYRIC_LINE_HEIGHT and truncated toward zero. The result is 0 when the tab strip is null.
     */
    private fun getLyricMaxLines(topOffset: Double, bottomOffset: Double): Int {
        return mLyricTab?.let {
            val validLyricHeight = it.top - topOffset - bottomOffset
            (validLyricHeight / SoloConstants.HOT_LYRIC_LINE_HEIGHT).toInt()
        } ?: 0
    }

    /**
     * The trim view starts from the lyric view model's start and stop sentence indices and from
     * the current song detail. songDetailLive must hold a value here, or the !! on lyricStartTime
     * throws. The view is kept in mTrimLrcView for getCutLyricFragment.
     */
    private fun initCustomLyricView(lyric: LrcModel): View {
        val view = LayoutInflater.from(context).inflate(R.layout.whale_layout_lyric_cut_panel, null)

        val lrcView = view.findViewById<TrimLrcView>(R.id.solo_cut_lyric_view)
        lrcView.initTrimLineIndex(mLrcViewModel.getStartSentenceIndex(), mLrcViewModel.getStopSentenceIndex())
        val songDetail = mReadyViewModel.songDetailLive.value
        lrcView.dataInit(lyric.sentences, songDetail?.lyricStartTime!!.toInt(), songDetail.id, songDetail.title, songDetail.duration.toInt())
        mTrimLrcView = lrcView

        val containerView = view.findViewById<FrameLayout>(R.id.lyric_view_container)
        val offsetPair = getViewPagerOffsetPair(false)
        containerView.setPadding(0, offsetPair.first.toInt(), 0, offsetPair.second.toInt())
        return view
    }

    /**
     * Offsets are fractions of the screen height: 0.1 for both top and bottom on the hot page, and
     * 0.04 and 0.044 otherwise. On a 2000 px screen that gives 200/200 for the hot page and 80/88
     * for the others.
     */
    private fun getViewPagerOffsetPair(hasHotFragment: Boolean): Pair<Double, Double> {
        val topOffsetFactor = if (hasHotFragment) {
            0.1
        } else {
            0.04
        }
        val bottomOffsetFactor = if (hasHotFragment) {
            0.1
        } else {
            0.044
        }
        val top = ScreenUtil.getScreenHeight() * topOffsetFactor
        val bottom = ScreenUtil.getScreenHeight() * bottomOffsetFactor
        return Pair(top, bottom)
    }

    private fun initObservers() {
        // "EditPublish" hides this screen entirely; the same value makes isDirectToRecordPage
        // true.
        mReadyViewModel.fromLive.observe(this, Observer {
            if (it == "EditPublish") {
                view?.visibility = View.GONE
            }
        })
        // The band button appears only when the stored KEY_JING_BAND_OPEN flag is set and
        // isBandAvailable equals 1. The detail is then handed to the record and lyric view models,
        // and the resource download starts. The tip text switches to the auto-tune variant when
        // AutoTuneHelper allows it.
        mReadyViewModel.songDetailLive.observe(this, Observer {
            if (it != null) {
                val isShowJing = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_JING_BAND_OPEN", false)
                        && (it.isBandAvailable == 1)
                initProgressButtonLayout(isShowJing)

                initTab(it.hasHotFragment())
                mSoloRecordViewModel.setSongDetail(it)
                mLrcViewModel.setSongDetail(it)
                mResourceLoadViewModel.loadSong(it)
                mEarModeTextView.text = if (AutoTuneHelper.isAutoTuneOneAvailable(it.autoTuneOneAvailable == 1)) {
                    getString(R.string.whale_loading_no_earphone_auto_tune_one_tip)
                } else {
                    getString(R.string.whale_loading_no_earphone_tip)
                }

                // 背景上传者
                if (TextUtils.isEmpty(it.uploaderName)) {
                    mTextBkgOwner?.setViewVisibility(View.GONE)
                } else {
                    mTextBkgOwner?.text = String.format(ResourceUtils.getString(R.string.whale_record_bkg_owner), it.uploaderName)
                    mTextBkgOwner?.setViewVisibility(View.VISIBLE)
                }
            }
        })

        // Any value other than true, including null, puts the button into the failed state.
        mReadyViewModel.loadedLive.observe(this, Observer {
            if (it != true) {
                setProgressButton(-1, getString(R.string.whale_solo_loading_failed))
            }
        })

        /**
         * 歌曲详情状态监听
         */
        mReadyViewModel.stateLive.observe(this, Observer { loadState ->
            when(loadState) {
                "Success" -> {
                    mLayoutError?.setViewVisibility(View.GONE)
                }
                "Blocked",
                "ResourceLack",
                "ZeroDuration",
                "ResponseNull",
                "ResponseStatusError" -> {
                    // These states close the whole activity instead of offering a retry.
                    activity?.finish()
                }
                else -> {
                    // Any other state, including null, shows the failure text and the error
                    // layout. onLoadFinish(1) makes the button reload the song detail when tapped.
                    setProgressButton(-1, getString(R.string.whale_solo_loading_failed))
                    onLoadFinish(1)
                    mLayoutError?.setViewVisibility(View.VISIBLE)
                }
            }
        })

        /**
         * 歌词解析完成监听，用于隐藏loading
         */
        mResourceLoadViewModel.lrcPathLiveData.observe(this, Observer {
            // Once a lyric path arrives, the loading layout is hidden.
            it?.let {
                mLoadingLayout?.visibility = View.GONE
            }
        })

        // The selected tab is mirrored into the record view model so the recording screen sees the
        // same choice.
        mLrcViewModel.selectedTab.observe(this, Observer {
            it?.let { tabIndex->
                mSoloRecordViewModel.setSelectedTab(tabIndex)
            }
        })

        // A true value asks the user whether to reload the updated material.
        mReadyViewModel.updateAvailableLive.observe(this, Observer {
            if (it == true) {
                showConfirmMaterialUpdated()
            }
        })
    }

    /**
     * Each progress value from 0 to 100 updates the button and its text. At exactly 100 the finish
     * text is shown and onLoadFinish(3) runs; status 3 below also calls onLoadFinish(3).
     */
    private fun initDownLoadObserver() {
        mResourceLoadViewModel.progressLiveData.observe(this, Observer {
            it?.let { progress ->
                setProgressButton(progress, getString(R.string.whale_solo_loading, progress))
                if (progress == 100) {
                    setProgressButton(progress, getString(R.string.whale_solo_loading_finish))
                    onLoadFinish(3)
                }
            }
        })

        // The error layout is hidden on every emission before the status is handled. Status 1
        // shows loading, 2 hides loading and disables the button, 3 is success, 4 is failure, and
        // any other value disables the button.
        mResourceLoadViewModel.statusLiveData.observe(this, Observer {
            mLayoutError?.setViewVisibility(View.GONE)
            it?.let { status ->
                when (status) {
                    1 -> {
                        mLoadingLayout?.visibility = View.VISIBLE
                    }
                    2 -> {
                        mLoadingLayout?.visibility = View.GONE
                        mProgressButton?.isEnabled = false
                    }
                    3 -> {
                        // The success event is logged only on a first load: not in the direct flow
                        // and not when the record view model is already ready. loading_time comes
                        // from elapsedSeconds.
                        if (!isDirectToRecordPage()
                                && !mSoloRecordViewModel.isRecordReady) {
                            // 从编辑页返回和已准备好再回到这个页面不是第一次加载
                            mUserTrackViewModel?.logPageEventWithParams("独唱准备页", "资源加载成功", hashMapOf<String, Any?>().also {
                                it["loading_time"] = mReadyViewModel.elapsedSeconds()
                                it["fragment_type"] = mReadyViewModel.mapPageIndex(mLrcViewModel.currentSingMode)
                            })
                        }
                        mReadyViewModel.updateCoverUrl()
                        mLoadingLayout?.visibility = View.GONE
                        setProgressButton(100, getString(R.string.whale_solo_loading_finish))
                        onLoadFinish(3)
                    }
                    4 -> {
                        mLoadingLayout?.visibility = View.GONE
                        setProgressButton(-1, getString(R.string.whale_solo_loading_failed))
                        // onLoadFinish(2) makes the button retry only the resource download, not
                        // the song detail.
                        onLoadFinish(2)
                        mLayoutError?.setViewVisibility(View.VISIBLE)
                    }
                    else -> {
                        mProgressButton?.isEnabled = false
                    }
                }
            }
        })
    }

    /**
     * Created on first access; every scheduled show and hide in this screen goes through this
     * handler.
     */
    private val sWeakReference: WeakHandler? by lazy {
        WeakHandler(this)
    }

    /**
     * Visibility is set only when the tab strip is not already visible.
     */
    private fun showTabView() {
        mLyricTab?.takeIf {
            it.visibility != View.VISIBLE
        }?.let {
            it.visibility = View.VISIBLE
        }
    }

    private fun showLyricPager() {
        mLyricViewPager?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. Confirm requests the song detail again,
     * resets the button to 0 and restarts the download with the detail currently held. Cancel does
     * nothing.
     */
    private fun showConfirmMaterialUpdated() {
        CommonDialog.Builder(context)
                .setTitle(getString(R.string.whale_material_updated_hint))
                .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                    mReadyViewModel.reloadSongDetail()

                    mProgressButton?.reset()
                    setProgressButton(0, getString(R.string.whale_solo_loading, 0))
                    mReadyViewModel.songDetailLive.value?.let {
                        mResourceLoadViewModel.loadSong(it)
                    }
                })
                .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                .setCancelable(false)
                .build().show()
    }

    /**
     * The result codes are 1 for a failed detail load, 2 for a failed download and 3 for success.
     * In the direct flow singing starts whatever the result, after the trim range is reset when
     * the sing mode is 3. Otherwise only the button's click action changes.
     */
    private fun onLoadFinish(result: Int) {
        if (isDirectToRecordPage()) {
            if (mLrcViewModel.currentSingMode == 3) {
                mLrcViewModel.resetTrimRange()
            }
            startToSing()
        } else {
            changeProgressButton(result)
        }
    }

    private fun isDirectToRecordPage(): Boolean {
        return mReadyViewModel.fromLive.value == "EditPublish"
    }

    /**
     * Each call replaces the button's click action. Code 1 reloads the song detail, code 2 retries
     * the download only when the network is available, and code 3 stores the trim range and starts
     * singing.
     */
    private fun changeProgressButton(result: Int) {
        mProgressButton?.click {
            when(result) {
                1 -> {
                    setProgressButton(0, getString(R.string.whale_solo_loading, 0))
                    mReadyViewModel.loadSongDetail()
                }
                2 -> {
                    if (NetworkUtil.isNetworkAvailable()) {
                        mReadyViewModel.songDetailLive.value?.let {
                            mResourceLoadViewModel.loadSong(it)
                        }
                    } else {
                        ToastUtil.showToast(getString(R.string.whale_no_network_tip))
                    }
                }
                3 -> {
                    getCutLyricFragment()
                    startToSing()
                }
            }
        }
    }

    /**
     * A value of -1 marks failure, so the button is reset before the progress is set. The text is
     * applied in the setProgress callback.
     */
    private fun setProgressButton(progress: Int, text: String) {
        if(progress == -1){
            mProgressButton?.reset()
        }
        mProgressButton?.setProgress(progress){
            mProgressTextView?.text = text
        }
    }

    /**
     * When record permission is granted, the time params, the source lyric and the trimmed lyric
     * are copied into the record view model, and the phase moves to 2. fromLive is cleared first,
     * so isDirectToRecordPage is false from then on. When permission is denied, the activity
     * finishes.
     */
    private fun startToSing() {
        PermissionUtil.requestRecordPermission(context, {
            mSoloRecordViewModel.applyParams(mLrcViewModel.buildTimeParams())
            mSoloRecordViewModel.setSourceLyric(mLrcViewModel.sourceLyric)
            mSoloRecordViewModel.setCurrentSentence(mLrcViewModel.trimmedLyric)
            if (!isDirectToRecordPage()) {
                mUserTrackViewModel?.logPageEventWithParams("独唱准备页", "点击开始演唱", hashMapOf<String, Any?>().also {
                    it["fragment_type"] = mReadyViewModel.mapPageIndex(mLrcViewModel.currentSingMode)
                })
            }
            mReadyViewModel.fromLive.value = null
            mSoloRecordViewModel.updatePhase(2)
        } , {
            activity?.finish()
        })
    }

    /**
     * The exposure is logged only outside the direct-to-record flow.
     */
    private fun commitImpression() {
        if (!isDirectToRecordPage()) {
            mUserTrackViewModel?.logPageExposure("独唱准备页")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the queued messages keeps delayed shows from running against a destroyed view.
        sWeakReference?.removeCallbacksAndMessages(null)
    }

    private fun initResourcesObservers() {
        // A null lyric hides loading and shows a parse-failure toast. Otherwise the pages are
        // built, with the hot page included only when the current song detail reports a hot
        // fragment; a missing detail counts as none.
        mLrcViewModel.lyricData.observe(this, Observer {
            if (null == it) {
                mLoadingLayout?.visibility = View.GONE
                ToastUtil.showToast(getString(R.string.solo_lyric_parse_failed))
            } else {
                val shouldShowHot = mReadyViewModel.songDetailLive.value?.hasHotFragment() ?: false
                setupLrcViewPager(shouldShowHot, it)
            }
        })
    }

    /**
     * The current pager position becomes a mode through tabIndexMap, with 1 as the default. Only
     * mode 3, the custom trim page, copies the first and last trimmed indices from mTrimLrcView
     * into the lyric view model.
     */
    private fun getCutLyricFragment() {
        val tab = mLyricViewPager?.currentItem ?: 0
        val mode = mLrcViewModel.tabIndexMap[tab] ?: 1
        if (mode == 3) {
            mTrimLrcView?.let {
                mLrcViewModel.setTrimRange(it.getTrimFirstIndex(), it.getTrimLastIndex())
            }
        }
    }

    /**
     * This only logs the close click with the current page type; closing the screen is left to the
     * caller.
     */
    fun close() {
        mUserTrackViewModel?.logPageEventWithParams("独唱准备页", "点击关闭", hashMapOf<String, Any?>().also {
            it["fragment_type"] = mReadyViewModel.mapPageIndex(mLrcViewModel.currentSingMode)
        })
    }

    /**
     * 移除耳机提示的显示与关闭消息
     */
    private fun removeEarTipsMsg() {
        // Removing both codes means a tip that is still pending never appears, and a tip already
        // shown loses its automatic close.
        sWeakReference?.removeMessages(MSG_SHOW_TIPS)
        sWeakReference?.removeMessages(MSG_CLOSE_TIPS)
    }
}
