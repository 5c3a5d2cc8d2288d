/*
 * Hosts a gallery picker: a tabbed ViewPager of media pages, a horizontal strip of selected items
 * that can be dragged to reorder or deleted, a preview fragment that slides in, and a button that
 * returns the selection as the activity result. State lives in GallerySelectorViewModel. Its
 * LiveData streams drive the strip, the count hint and the stuck point check, and user actions
 * call back into it through toggleSelect, swapMedia and toggleStuckPoint. The previewFragment
 * field is the shared state for the preview: it is set when the UI state emits, cleared after the
 * slide-out animation, and read by the back key and the layout listener.
 */
package com.sl.whale.component.media.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.InterpolatorType
import com.sl.whale.common.util.extension.clickGlobalWithTrigger
import com.sl.whale.common.util.extension.setRelativeSize
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.component.media.util.DurationFormatter
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.GallerySelectedInfo
import com.sl.whale.component.media.viewmodel.GallerySelectorViewModel
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import org.jetbrains.anko.sdk27.coroutines.onClick

class GallerySelectorActivity : WhaleUiActivity(),
        IWhalePageNameHolder, IPagePropertyHolder {

    /**
     * Stays non-null from showPreviewFragment until the slide-out animation of
     * removePreviewFragment finishes, so it also covers the time the preview is leaving.
     */
    private var previewFragment: GalleryPreviewFragment? = null

    /**
     * Obtained through ViewModelProviders and scoped to this activity, so the selection survives
     * configuration changes rather than being tied to these views.
     */
    private val viewModel: GallerySelectorViewModel
            by lazy {
                ViewModelProviders.of(this)
                        .get(GallerySelectorViewModel::class.java)
            }

    /**
     * Views are looked up lazily by id; the first access must come after the layout is inflated in
     * onContentViewInit, otherwise findViewById yields null into a non-null property.
     */
    private val layoutContent: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.layout_content)
    }

    /**
     * Spacer whose height is kept equal to layoutSelected's height, or 0 when the strip is hidden.
     */
    private val viewSelectedFlag: View by lazy {
        findViewById<View>(R.id.view_selected_flag)
    }

    private val imageClose: ImageView by lazy {
        findViewById<ImageView>(R.id.image_close)
    }

    private val pagerIndicator: CommonPagerIndicator by lazy {
        findViewById<CommonPagerIndicator>(R.id.indicator_candidate_title)
    }

    private val textGenerateVideo: TextView by lazy {
        findViewById<TextView>(R.id.text_generate_video)
    }

    private val viewPagerGallery: ViewPager by lazy {
        findViewById<ViewPager>(R.id.view_pager_gallery)
    }

    private val recyclerViewSelected: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_selected_medias)
    }

    private val layoutSelected: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_selected)
    }

    private val textSelectedCountHint: TextView by lazy {
        findViewById<TextView>(R.id.text_selected_count_hint)
    }

    private val layoutStuckPointCheck: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.layout_check_stuck_point)
    }

    private val layoutPreview: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.layout_preview)
    }

    private val selectedAdapter: GallerySelectedAdapter
            by lazy {
                GallerySelectedAdapter()
            }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_gallery_selector, container)
    }

    override fun onContentViewCreated(content: View?) {
        super.onContentViewCreated(content)
        // With a null content view nothing is wired, and the view model is not initialised from
        // the intent either.
        if (content != null) {
            setStatusBarPadding(layoutContent)
            setupPagerIndicator()
            bindViewModelObservers()
            // Observers are registered first, then the view model is filled from the launching
            // intent.
            viewModel.initFromIntent(intent)
        }
    }

    private fun bindViewModelObservers() {
        // Replaces the strip contents and scrolls to the last item so the newest selection is
        // visible; visibility is updated even when the list is null.
        viewModel.selectedMediaLiveData.observe(this, Observer {
            val list = it
            if (list != null) {
                selectedAdapter.setItems(list)
                recyclerViewSelected.scrollToPosition(
                        selectedAdapter.itemCount - 1)
            }
            updateSelectedLayoutVisibility()
        })
        // Any non-null state opens a new preview; the emitted value itself is not read.
        viewModel.uiStateLiveData.observe(this, Observer {
            if (it != null) {
                showPreviewFragment()
            }
        })
        // Re-marks the current item against the view model's selected list, and only scrolls to
        // the end when that item ended up selected.
        viewModel.currentMediaLiveData.observe(this, Observer {
            val currentMedia = it
            if (currentMedia != null) {
                selectedAdapter.updateSelection(
                        currentMedia, viewModel.selectedList)
                if (currentMedia.isSelected) {
                    recyclerViewSelected.scrollToPosition(
                            selectedAdapter.itemCount - 1)
                }
            }
            updateSelectedLayoutVisibility()
        })
        viewModel.stuckPointLiveData.observe(this, Observer {
            // Null counts as unchecked.
            layoutStuckPointCheck.isSelected = it == true
        })
        viewModel.barInfoLiveData.observe(this, Observer {
            val barInfo = it ?: return@Observer
            updateSelectedCountHint(barInfo)
        })
    }

    /**
     * Sets the formatted text first, then reads it back to place spans by character index; both
     * branches start the typeface span at a fixed offset of 5.
     */
    private fun updateSelectedCountHint(info: GallerySelectedInfo) {
        if (info.selectMediaType == GalleryMediaType.Image) {
            textSelectedCountHint.text = getString(R.string.whale_selected_media_count,
                    info.selectCount, info.maxCount)
            val content = textSelectedCountHint.text.toString()
            val colorSpan = ForegroundColorSpan(Color.WHITE)
            val spannable = SpannableString(content)
            // Highlight the selected count up to "/", then apply the number typeface to the rest
            spannable.setSpan(colorSpan, 5, content.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(TypefaceSpan(DinTypefaceHolder.typefaceProvider()), 5, content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textSelectedCountHint.text = spannable
            // INVISIBLE rather than GONE keeps the check's space in the layout when stuck point is
            // unsupported or selectParams is null.
            layoutStuckPointCheck.visibility = if (viewModel.selectParams?.isSupportStuckPoint == true) View.VISIBLE else View.INVISIBLE
        } else {
            textSelectedCountHint.text = getString(R.string.whale_music_duration_selected_media_count,
                    DurationFormatter.format(viewModel.totalDuration), info.selectCount, info.maxCount)
            val content = textSelectedCountHint.text.toString()
            val colorSpan = ForegroundColorSpan(Color.WHITE)
            val spannable = SpannableString(content)
            // Highlight the character before "/" and apply the number typeface to the duration and the counts
            spannable.setSpan(colorSpan, content.indexOf("/") - 1, content.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The first typeface span ends at the first full-width comma "，", and the second
            // restarts one character before "/", so text between them keeps the default typeface.
            spannable.setSpan(TypefaceSpan(DinTypefaceHolder.typefaceProvider()), 5, content.indexOf("，"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(TypefaceSpan(DinTypefaceHolder.typefaceProvider()), content.indexOf("/") - 1, content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textSelectedCountHint.text = spannable
            // The stuck point check is always hidden outside image mode.
            layoutStuckPointCheck.visibility = View.INVISIBLE
        }
    }

    override fun initView() {
        // The strip starts hidden and appears with the first selection through
        // updateSelectedLayoutVisibility.
        layoutSelected.visibility = View.GONE
        viewPagerGallery.adapter = MediaPagerAdapter(supportFragmentManager)
        recyclerViewSelected.layoutManager = SafeLinearLayoutManager(this, RecyclerView.HORIZONTAL)
        recyclerViewSelected.adapter = selectedAdapter
        selectedAdapter.setOnDeleteClickListener { _, item, _ ->
            if (!ClickFilter.isClickWithin450()) {
                val target = if (item?.mediaType == GalleryMediaType.Video) {
                    "删除相册视频"
                } else {
                    "删除相册图片"
                }
                UtTrackHelper.commitTrack("唱歌完成页_相册选择页", target, viewModel.buildTrackParams())
                // The view model is updated first and the adapter then drops the item directly,
                // without waiting for the LiveData round trip.
                viewModel.toggleSelect(item)
                selectedAdapter.removeMedia(item)
            }
        }

        val touchCallback = object : CallbackItemTouch {
            override fun itemTouchOnMove(oldPosition: Int, newPosition: Int) {
                // The swap happens in the view model, the adapter reloads from that list, and
                // notifyItemMoved then animates the single move instead of rebinding everything.
                viewModel.swapMedia(oldPosition, newPosition)
                selectedAdapter.setItems(viewModel.selectedList)
                selectedAdapter.notifyItemMoved(oldPosition, newPosition)
            }

        }

        val itemTouchCallBack: ItemTouchHelper.Callback = ItemTouchCallback(touchCallback)
        val itemTouchHelper = ItemTouchHelper(itemTouchCallBack)
        itemTouchHelper.attachToRecyclerView(recyclerViewSelected)
        // Long-pressing an item hands its holder to the ItemTouchHelper to start a drag.
        selectedAdapter.setLongClickListener { viewHolder, _, _ ->
            itemTouchHelper.startDrag(viewHolder)
        }
        // Whenever the visible strip's height changes, the spacer and the preview's control layout
        // are moved to match it.
        layoutSelected.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (layoutSelected.visibility == View.VISIBLE && viewSelectedFlag.height != layoutSelected.height) {
                viewSelectedFlag.setRelativeSize(width = MATCH_PARENT, height = layoutSelected.height)
                previewFragment?.updateControlLayoutPosition(layoutSelected.height)
            }
        }
        // Initial checked state; any later stuckPointLiveData value overrides it.
        layoutStuckPointCheck.isSelected = true
    }

    /**
     * Acts only on transitions. Hidden with one or more items shows the strip and enables the
     * button at full alpha. Visible with zero items hides it, zeroes the spacer and preview
     * offset, and dims the button to 0.5 and disables it. Every other case leaves things
     * unchanged.
     */
    private fun updateSelectedLayoutVisibility() {
        if (layoutSelected.visibility != View.VISIBLE && viewModel.selectedList.size > 0) {
            layoutSelected.visibility = View.VISIBLE
            textGenerateVideo.alpha = 1f
            textGenerateVideo.isEnabled = true
        } else if (layoutSelected.visibility == View.VISIBLE && viewModel.selectedList.size == 0) {
            layoutSelected.visibility = View.GONE
            viewSelectedFlag.setRelativeSize(width = MATCH_PARENT, height = 0)
            previewFragment?.updateControlLayoutPosition(0)
            textGenerateVideo.alpha = 0.5f
            textGenerateVideo.isEnabled = false
        }
    }

    private fun showPreviewFragment() {
        // Each call creates a fresh fragment and overwrites the reference.
        previewFragment = GalleryPreviewFragment()
        addComponentFragment(R.id.layout_preview, previewFragment!!)
        // Slides in from one full width to the right to 0.
        layoutPreview.startOriginXAnimation(layoutPreview.width.toFloat(), 0f, InterpolatorType.Linear)
        // When the strip is already showing, the layout listener will not fire for this new
        // fragment, so its controls are offset here.
        if (layoutSelected.visibility == View.VISIBLE) {
            previewFragment?.updateControlLayoutPosition(layoutSelected.height)
        }
    }

    fun removePreviewFragment() {
        if (previewFragment != null) {
            // Removal and nulling run in the animation's end callback, so during the slide-out
            // previewFragment is still non-null and another back press calls this again.
            layoutPreview.startOriginXAnimation(0f, layoutPreview.width.toFloat(), InterpolatorType.Linear) {
                removeFragment(previewFragment)
                previewFragment = null
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes an open preview and is consumed; without a preview the default handling
        // applies.
        if (KeyEvent.KEYCODE_BACK == keyCode && previewFragment != null) {
            removePreviewFragment()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {
        imageClose.onClick {
            finish()
        }
        textGenerateVideo.onClick {
            // A single image in stuck point mode shows a one-time hint instead of generating
            if (viewModel.isStuckPointMode
                    && viewModel.mediaType == GalleryMediaType.Image
                    && viewModel.selectedList.size == 1
                    && !WhaleSharePreference.getInstance().getBooleanForWhale("key_is_hint_one_image_stuck_point", false)) {
                WhaleSharePreference.getInstance().putBooleanForWhale("key_is_hint_one_image_stuck_point", true)
                CommonDialog.Builder(this@GallerySelectorActivity)
                        .setTitle(R.string.whale_try_stuck_point_title)
                        .setContent(R.string.whale_stuck_point_more_image_hint)
                        .setOkButton(R.string.whale_go_to_try, View.OnClickListener { })
                        .setCancelable(false)
                        .build().show()
            } else {
                confirmSelection()
            }
        }
        layoutStuckPointCheck.clickGlobalWithTrigger {
            // Switching stuck point mode needs confirmation; only OK calls toggleStuckPoint, and
            // cancel leaves everything as it was.
            CommonDialog.Builder(this)
                    .setTitle(R.string.whale_selected_media_will_clear)
                    .setContent(R.string.whale_change_stuck_point_mode)
                    .setOkButton(R.string.whale_confirm,
                            View.OnClickListener { viewModel.toggleStuckPoint() })
                    .setCancelButton(R.string.whale_cancel, View.OnClickListener { })
                    .build().show()
        }
    }

    private fun confirmSelection() {
        // removeMissingFiles is called before the selected list is tracked and put into the
        // result.
        viewModel.removeMissingFiles()
        val params = viewModel.buildTrackParams(clickConfirm = true).apply {
            put("is_mv", if (viewModel.isStuckPointMode) "1" else "0")
        }
        UtTrackHelper.commitTrack("唱歌完成页_相册选择页", "点击生成视频", params)
        val resultIntent = Intent().apply {
            putParcelableArrayListExtra("gallery_selector_result", viewModel.selectedList)
            // True only in image mode with stuck point on; for videos it is always false.
            putExtra("gallery_selector_is_stuck_point_mode", viewModel.mediaType == GalleryMediaType.Image && viewModel.isStuckPointMode)
        }
        // Callers receive RESULT_OK with the list under "gallery_selector_result".
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun setupPagerIndicator() {
        // The navigator is built, installed on the indicator, and then bound to the pager so tab
        // taps and page swipes stay in sync.
        val navigator = createNavigator(viewPagerGallery)
        pagerIndicator.navigator = navigator
        IndicatorBinder.bind(pagerIndicator, viewPagerGallery)
    }

    private fun createNavigator(viewPager: ViewPager): CommonNavigator {
        val navigator = CommonNavigator(this)
        val adapterTest = TabNavigatorAdapter(viewPager)
        // The listener is added to viewPagerGallery directly, not to the viewPager argument; the
        // only caller passes that same pager.
        viewPagerGallery.addOnPageChangeListener(PageChangeListener())
        navigator.adapter = adapterTest
        return navigator
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_EDIT_GALLERY_SELECT
    }

    override fun getPageProperties(): MutableMap<String, String> {
        // Page properties reuse the same parameter map that the tracking calls send.
        return viewModel.buildTrackParams()
    }

}
