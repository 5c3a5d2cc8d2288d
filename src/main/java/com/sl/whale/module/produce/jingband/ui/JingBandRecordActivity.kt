/*
 * Hosts the band recording screen. It inflates the page, hands the launch params to several view
 * models and places three component fragments into their containers. It then observes LiveData to
 * fill the song title, the lyric path, the selected genre, the blurred background and the icons
 * for each phase. The close button and the back key both go through showConfirmExitRecord. That
 * method first lets an open tune panel take the press, then either finishes the page or offers to
 * re-record or exit. onContentViewCreated sets the params before it creates the fragments, binds
 * the observers or tracks page start.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.BlurHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.image.view.RemoteImageView
import org.jetbrains.anko.imageBitmap

/**
 * 介绍：Jing乐队录制入口页面
 */
class JingBandRecordActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    /**
     * Only this view model is non-null. Every other view model below is nullable and is used only
     * through ?. calls.
     */
    private val mJingBandViewModel by lazyViewModelsNotNull<JingBandRecordViewModel>()

    private val mLoadResourceViewModel by lazyViewModels<JingBandLoadViewModel>()

    private val mReadyViewModel by lazyViewModels<JingBandEasyReadyViewModel>()

    private val mLrcViewModel by lazyViewModels<JingBandLrcViewModel>()

    private val mBottomActionViewModel by lazyViewModels<JingBandActionViewModel>()

    private val mUserTrackViewModel by lazyViewModels<JingBandUserTrackViewModel>()

    //关闭按钮
    private val mImageClose: ImageView? by lazy {
        findViewById<ImageView>(R.id.jing_image_close)
    }
    //歌曲名称
    private val mSongName: TextView? by lazy {
        findViewById<TextView>(R.id.jing_song_name_text)
    }
    //内容容器
    private val mContentContainer: FrameLayout? by lazy {
        findViewById<FrameLayout>(R.id.layout_jing_content_container)
    }
    //底部操作容器
    private val mBottomContainer: FrameLayout? by lazy {
        findViewById<FrameLayout>(R.id.layout_jing_bottom_container)
    }

    private val mImageMore: ImageView? by lazy {
        findViewById<ImageView>(R.id.jing_image_more)
    }

    //Jing乐队名称
    private val mJingBandName: TextView? by lazy {
        findViewById<TextView>(R.id.jing_band_name_text)
    }

    //页面背景图
    private val mImageBackground: RemoteImageView? by lazy {
        findViewById<RemoteImageView>(R.id.jing_image_cover)
    }

    /**
     * The inflater is asserted non-null, and the view is inflated with attachToRoot false and
     * returned as the page content.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.activity_jing_band, container, false)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The params go in first, because the next lines read ktvProject from this view model and
        // pass the same params to the ready and tracking view models. Page start is tracked only
        // after the fragments and observers are in place.
        mJingBandViewModel.bindParams(params)
        mReadyViewModel?.setParams(params)
        mUserTrackViewModel?.setParams(params)
        mUserTrackViewModel?.project = mJingBandViewModel.ktvProject
        mUserTrackViewModel?.setWorkSourceType(RecordMode.JingBand, PublishWorkSourceType.JingBand)
        mLrcViewModel?.setMode(2)
        initFragments()
        bindViewModels()
        mUserTrackViewModel?.doTrackPageStart()
    }

    private var actionFragment: JingBandActionFragment? = null

    private var elementFragment: JingBandElementFragment? = null

    private var easyContentFragment: JingBandEasyContentFragment? = null

    /**
     * Fresh fragment instances go into the bottom, content and operation containers.
     * elementFragment is kept in a field so that observeGenres can later call slideToSelectedGenre
     * on it.
     */
    private fun initFragments() {
        actionFragment = JingBandActionFragment()
        elementFragment = JingBandElementFragment()
        easyContentFragment = JingBandEasyContentFragment()

        actionFragment?.let { addComponentFragment(R.id.layout_jing_bottom_container, it) }
        elementFragment?.let { addComponentFragment(R.id.layout_jing_content_container, it) }
        easyContentFragment?.let { addComponentFragment(R.id.layout_jing_operation_container, it) }
    }

    /**
     * Close calls the same exit path as the back key, so both behave alike in every phase.
     */
    override fun initListener() {
        mImageClose?.clickWithTrigger {
            //关闭-退出
            showConfirmExitRecord()
        }
        mImageMore?.clickWithTrigger {
            showMoreInfoDialog()
        }
    }

    /**
     * 绑定页面数据
     */
    private fun bindViewModels() {
        // A non-null detail sets the title and goes to the record view model. The lyric and load
        // view models receive the value even when it is null.
        mReadyViewModel?.songDetailData?.observe(this, Observer {
            it?.apply {
                //歌名
                mSongName?.text = title
                mJingBandViewModel.setSongDetail(this)
            }
            //更新歌词信息
            mLrcViewModel?.setSongDetail(it)
            mLoadResourceViewModel?.setMode(2)
            mLoadResourceViewModel?.updateSongDetail(it)
        })
        //歌词路径监听
        mLoadResourceViewModel?.lyricPathLiveData?.observe(this, Observer {
            it.runIfNotNull {
                mJingBandViewModel.ktvProject.recordDetail.mPaths.lyricPath = this
                mLrcViewModel?.setLyricPath(this)
            }
        })
        observeGenres()
        // Phases 2 and 4 are reported as play state "1" and any other phase as "0". For example,
        // re-recording sets phase 4, which reports "1".
        mJingBandViewModel.recordPhase.observe(this, Observer { phase ->
            updatePhaseViews(phase)
            val isPlaying = phase == 2 || phase == 4
            mUserTrackViewModel?.setPlayState(if (isPlaying) "1" else "0")
        })
        //加载资源监听
        mLoadResourceViewModel?.stateLiveData?.observe(this, Observer {
            if (it == 5) {
            }
        })
    }

    /**
     * Picks one genre from the loaded collection and applies it to the record view model, the
     * background, the downloads, the load view model and the element fragment.
     */
    private fun observeGenres() {
        mReadyViewModel?.loadSongDetail()?.observe(this, Observer {
            it.runIfNotNull {
                var targetIndex = 0
                var targetModel: JingEasyGenreModel? = null
                // With no selected id, the entry returned by get(0) is used and the index stays 0.
                // Otherwise the values are scanned, and the last model whose genreId string equals
                // the id wins. For id "7" matching the third model, targetIndex becomes 2. If
                // nothing matches, targetModel stays null and none of the steps below run.
                if (TextUtils.isEmpty(mReadyViewModel?.selectedPlayInstId)) {
                    targetModel = get(0)
                } else {
                    values.forEachIndexed { index, model ->
                        if (mReadyViewModel?.selectedPlayInstId == model.genreId.toString()) {
                            targetModel = model
                            targetIndex = index
                        }
                    }
                }
                targetModel?.apply {
                    mJingBandViewModel.setEasyGenreModel(this)
                    //更新专辑背景
                    BitmapUtil.loadBitmap(bkgUrl, { bitmap ->
                        runAsyncThen({
                            BlurHelper.blur(this@JingBandRecordActivity, bitmap)
                        }) { blurred ->
                            if (blurred != null && !blurred.isRecycled) {
                                mImageBackground?.imageBitmap = blurred
                            }
                        }
                    })
                    // Downloads and the load view model both get the same targetIndex, so they
                    // point at the genre picked above.
                    mReadyViewModel?.prepareDownloads(targetIndex, true)
                    mLoadResourceViewModel?.setGenreModels(this@runIfNotNull, targetIndex)
                    // The element fragment is asked to slide only for a non-zero index.
                    if (targetIndex > 0) {
                        elementFragment?.slideToSelectedGenre(targetIndex)
                    }
                }
            }
        })
    }

    /**
     * 更新页面视图
     */
    private fun updatePhaseViews(@RecordPhaseType phase: Int?) {
        // Any phase other than RecordReady, including null, hides the band name and shows the back
        // icon instead of the close icon.
        if (phase != RecordPhaseType.RecordReady) {
            //录制中
            mJingBandName?.visibility = View.GONE
            mImageClose?.setImageResource(R.drawable.whale_jing_band_back_icon)
        } else {
            //准备录制
            mImageClose?.setImageResource(R.drawable.whale_jing_band_close_icon)
            mJingBandName?.visibility = View.VISIBLE
        }
    }

    /**
     * The screen stays on only while the page is resumed, because onPause clears the same flag.
     */
    override fun onResume() {
        super.onResume()
        //常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        //不常亮
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * super is not called, so the back key never finishes the page directly. Leaving happens only
     * through finish() in showConfirmExitRecord.
     */
    override fun onBackPressed() {
        //返回-退出
        showConfirmExitRecord()
    }

    /**
     * Jing乐队录制更多选项(目前只有反馈问题)
     */
    private fun showMoreInfoDialog() {
        // The dialog offers feedback (id 2) and cancel (id 3), and any click dismisses it.
        // Feedback receives the song id as a string, or "" when the song id or the view model is
        // null.
        mUserTrackViewModel?.trackEvent("点击更多")
        val itemDataList = ArrayList<DialogItemData>().apply {
            val color = ResourceUtils.getColor(R.color.whale_brand_primary)
            val name = ResourceUtils.getString(R.string.whale_feedback_solo_record)
            add(DialogItemData(2, name, color))
        }
        val cancelItemData = DialogItemData(3, ResourceUtils.getString(R.string.whale_cancel), ResourceUtils.getColor(R.color.whale_brand_primary))
        val dialog = ItemListDialog(this, itemDataList, cancelItemData, dpToPx(13))
        dialog.setItemClickListener {
            when (it.id) {
                2 -> {
                    mUserTrackViewModel?.trackEvent("点击反馈问题")
                    WhaleReportHelper.showFeedbackDialog(this, mReadyViewModel?.songId?.toString() ?: "",
                        mJingBandViewModel, "Jing乐队页")
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 退出提示
     */
    private fun showConfirmExitRecord() {
        // An open tune panel takes this press and closes, and the page stays as it is.
        if (consumePendingAction()) {
            return
        }
        // A null phase counts as RecordReady, so the page finishes at once.
        val phase = mJingBandViewModel.recordPhase.value ?: RecordPhaseType.RecordReady
        when (phase) {
            RecordPhaseType.RecordReady -> {
                mUserTrackViewModel?.trackEvent("点击关闭")
                finish()
            }
            else -> {
                // Offers re-record (id 1, in red), exit (id 2) and cancel (id 3). Clicks are
                // ignored, and the dialog is not dismissed, once the activity is finishing.
                val itemDataList = ArrayList<DialogItemData>()
                itemDataList.add(DialogItemData(1, ResourceUtils.getString(R.string.whale_edit_rerecord), Color.RED))
                itemDataList.add(DialogItemData(2, ResourceUtils.getString(R.string.whale_edit_exit), ResourceUtils.getColor(R.color.whale_brand_primary)))
                val cancelItemData = DialogItemData(3, ResourceUtils.getString(R.string.whale_cancel), ResourceUtils.getColor(R.color.whale_brand_primary))
                val dialog = ItemListDialog(this, itemDataList, cancelItemData)
                dialog.setItemClickListener {
                    if (!this@JingBandRecordActivity.isFinishing) {
                        when (it.id) {
                            1 -> {
                                mUserTrackViewModel?.trackEvent("点击重新录制")
                                // Re-record sets phase 4, which the phase observer reports as
                                // playing.
                                mJingBandViewModel.changeRecordPhase(4)
                            }
                            2 -> {
                                mUserTrackViewModel?.trackEvent("点击退出")
                                // Exit only returns the phase to RecordReady and does not finish
                                // the page. The observer restores the close icon, and the next
                                // press then finishes.
                                mJingBandViewModel.changeRecordPhase(RecordPhaseType.RecordReady)
                            }
                        }
                        dialog.dismiss()
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * 优先消费底部弹窗事件
     */
    private fun consumePendingAction(): Boolean {
        // Returns true only when the tune panel is showing, after hiding it. A null view model
        // gives false.
        mBottomActionViewModel?.apply {
            if (isShowTunePanel()) {
                this.setShowTunePanel(false)
                return true
            }
        }
        return false
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_JING_BAND
    }

    /**
     * A new map is built on each call from the tracking base params. It is empty when the tracking
     * view model is null.
     */
    override fun getPageProperties(): Map<String, String> {
        return HashMap<String, String>().apply {
            mUserTrackViewModel?.let { putAll(it.getBaseParams()) }
        }
    }
}
