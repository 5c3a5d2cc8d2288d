/*
 * A video range picker built from a seek bar with two handles, a time indicator line and label,
 * and a horizontal strip of cover thumbnails. The seek bar reports drags to this layout. The
 * layout shows and positions the indicator, changes the handle artwork when a drag ends, and
 * passes each event on to its own listener. Covers are filled either by FrameLoader, whose frames
 * reach the adapter through CoverFrameListener, or by image URLs. The cover count depends on the
 * strip's measured width, so the strip setup runs in a post on the recycler view.
 */
package com.sl.whale.common.view.videorangeseekbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.videoframeloader.FrameLoader
import com.sl.whale.common.view.UnTouchableRecyclerView
import com.sl.whale.common.view.videorangeseekbar.viewholder.bean.WhaleVideoRangeCoverItem
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.uikit.lego.LegoAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 视频范围选择器
 */
class WhaleVideoRangeSeekLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), WhaleVideoRangeSeekBarListener {

    val TAG = "WhaleVideoRangeSeekLayout"

    private lateinit var seekbarView: WhaleVideoRangeSeekBar

    private lateinit var indicatorLineView: View

    private lateinit var indicatorTimeView: TextView

    private lateinit var coversRecyclerView: UnTouchableRecyclerView

    /**
     * Shared with CoverFrameListener, which writes decoded frames straight into this adapter's
     * data list.
     */
    internal val coverAdapter = LegoAdapter()

    /**
     * Used in updateIndicatorPosition to turn a handle percent into milliseconds.
     */
    private var maxDuration: Long = 0

    /**
     * 缩略图片源个数
     */
    private var frameCounts: Int = 0

    /**
     * The dark handle images are used when the range is the full video. The light images are used
     * otherwise. All four are recycled in onDetachedFromWindow.
     */
    private val leftDarkHandlerBitmap: Bitmap by lazyValue {
        BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_dark_left)
    }

    private val rightDarkHandlerBitmap: Bitmap by lazyValue {
        BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_dark_right)
    }

    private val leftLightHandlerBitmap: Bitmap by lazyValue {
        BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_light_left)
    }

    private val rightLightHandlerBitmap: Bitmap by lazyValue {
        BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_light_right)
    }

    private val lightLineColor: Int = Color.WHITE

    private val darkLineColor: Int = Color.parseColor("#2E2E2E")


    private val videoFrameLoader = FrameLoader()


    /**
     * 监听接口
     */
    var listener: WhaleVideoRangeSeekBarListener? = null


    /**
     * Disabling clipping lets child views draw outside their own bounds. The views are looked up
     * before the init calls below because those calls use them.
     */
    init {
        clipChildren = false
        clipToPadding = false
        View.inflate(context, R.layout.whale_video_range_seek_layout, this)
        seekbarView = findViewById(R.id.whaleVideoRangeSeekBar)
        indicatorLineView = findViewById(R.id.whaleVideoRangeSeekBarIndicatorLine)
        indicatorTimeView = findViewById(R.id.whaleVideoRangeSeekBarIndicatorTime)
        coversRecyclerView = findViewById(R.id.whaleVideoRangeCoverRv)

        // The adapter is attached before initFrameLoader fills it with placeholder items.
        initCoverRecyclerView(context)

        initSeekBarView()

        initFrameLoader()
    }

    private fun initSeekBarView() {
        seekbarView.listener = this
        // The same width and border height are applied to both handles.
        val leftRightHandlerWidth = resources.getDimensionPixelSize(R.dimen.whale_video_range_seekbar_handler_width).toFloat()
        seekbarView.updateHandlerWidth(leftRightHandlerWidth, leftRightHandlerWidth)

        val leftRightBorderLineHeight = resources.getDimensionPixelSize(R.dimen.whale_video_range_seekbar_border_line_height).toFloat()
        seekbarView.updateBorderLineHeight(leftRightBorderLineHeight, leftRightBorderLineHeight)
    }

    private fun initCoverRecyclerView(context: Context) {
        coversRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        coversRecyclerView.adapter = coverAdapter
    }

    private fun initFrameLoader() {
        // This runs in a post, after the strip is laid out. The listener assignment below happens
        // earlier, during construction. The action resets the adapter to one empty placeholder per
        // slot, which CoverFrameListener later fills, and sizes the loader to match.
        calFrameConfig { frameWidth, frameCounts ->
            this.frameCounts = frameCounts
            coverAdapter.getDataList().clear()
            for (i in 0 until frameCounts) {
                coverAdapter.getDataList().add(WhaleVideoRangeCoverItem())
            }
            coverAdapter.notifyDataSetChanged()

            videoFrameLoader.setViewConfig(frameCounts, frameWidth)
        }



        videoFrameLoader.listener = CoverFrameListener(this)
    }

    /**
     * The recycler view's width is only known after layout, which is why the computation is
     * posted. The count is width divided by the cover dimension, plus 2. For example, 1000 px /
     * 100 px + 2 = 12 slots.
     */
    private fun calFrameConfig(action: (frameWidth: Int, frameCounts: Int) -> Unit) {
        coversRecyclerView.post {
            val frameHeight = resources.getDimensionPixelSize(R.dimen.whale_video_range_seekbar_cover_width)
            val count = coversRecyclerView.width / frameHeight + 2
            action(frameHeight, count)
        }
    }

    /**
     * 初始化
     *
     * @param maxDuration 视频最大时长 单位ms
     */
    fun setup(maxDuration: Long, minDraggableGapDuration: Long, minRangeDuration: Long) {
        this.maxDuration = maxDuration
        seekbarView.setup(maxDuration, minDraggableGapDuration, minRangeDuration)
    }

    /**
     * 更新视频封面资源
     *
     * @param videoPath 视频地址
     */
    fun updateVideoCoverSource(videoPath: String) {
        // Empty paths are ignored, and so is a path the loader already holds. Neither case
        // restarts the load.
        if (!TextUtils.isEmpty(videoPath) && videoPath != videoFrameLoader.videoSource) {
            // This is posted on the same view as the frame-count setup queued during init. It is
            // therefore queued behind that setup, so setViewConfig runs before start.
            coversRecyclerView.post {
                videoFrameLoader.videoSource = videoPath
                videoFrameLoader.start()
            }
        }
    }

    /**
     * 更新图片封面资源
     */
    fun updateImageCoverSource(imageUrl: String) {
        // Puts the same image URL in every slot. Neither the frameCounts field nor the video
        // loader is changed.
        calFrameConfig { frameWidth, frameCounts ->
            coverAdapter.getDataList().clear()
            for (i in 0 until frameCounts) {
                coverAdapter.getDataList().add(WhaleVideoRangeCoverItem(imageUrl))
            }
            coverAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取帧个数
     */
    fun getFrameCounts(callback: (coverCounts: Int) -> Unit) {
        // Only initFrameLoader stores the count. Until its post has run, each call computes the
        // count again after layout and does not cache it.
        if (frameCounts > 0) {
            callback(frameCounts)
        } else {
            calFrameConfig { _, frameCounts ->
                callback(frameCounts)
            }
        }
    }


    /**
     * 更新图片封面资源
     */
    fun updateImageCoverSource(imgCovers: List<String>) {
        // This runs right away, without waiting for layout. The number of covers is the list's
        // size, not frameCounts.
        coverAdapter.getDataList().clear()
        for (cover in imgCovers) {
            coverAdapter.getDataList().add(WhaleVideoRangeCoverItem(cover))
        }
        coverAdapter.notifyDataSetChanged()
    }

    override fun onStartDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float) {
        indicatorLineView.visibility = View.VISIBLE
        indicatorTimeView.visibility = View.VISIBLE
        updateIndicatorPosition(handler, leftHandlerPercent, rightHandlerPercent)
        listener?.onStartDrag(handler, leftHandlerPercent, rightHandlerPercent)
    }

    override fun onHandlerDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float) {
        indicatorLineView.visibility = View.VISIBLE
        indicatorTimeView.visibility = View.VISIBLE
        updateIndicatorPosition(handler, leftHandlerPercent, rightHandlerPercent)
        listener?.onHandlerDrag(handler, leftHandlerPercent, rightHandlerPercent)
    }

    private fun updateIndicatorPosition(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float) {
        // Only handler 0 (left) and 1 (right) move the indicator. Any other value leaves the
        // params as they are and clears the label.
        val layoutParams = indicatorLineView.layoutParams as LayoutParams
        var timeText = ""
        when (handler) {
            // 左滑块
            0 -> {
                layoutParams.apply {
                    z = leftHandlerPercent
                }
                // The label time is maxDuration times the handle percent. For example, 60000 ms ×
                // 0.25 = 15000 ms, shown as minutes and seconds.
                timeText = formatTime((maxDuration.toFloat() * leftHandlerPercent).toLong())
            }
            // 右滑块
            1 -> {
                layoutParams.apply {
                    z = rightHandlerPercent
                }
                timeText = formatTime((maxDuration.toFloat() * rightHandlerPercent).toLong())
            }
        }
        indicatorTimeView.text = timeText
        indicatorLineView.layoutParams = layoutParams
    }

    /**
     * The Calendar and formatter are reused across calls instead of being created for each drag
     * event.
     */
    private val calendar = Calendar.getInstance()
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("mm:ss", Locale.CHINA)

    private fun formatTime(millisecondsTime: Long): String {
        calendar.timeInMillis = millisecondsTime
        return dateFormat.format(calendar.time)
    }

    override fun onEndDrag(leftHandlerPercent: Float, rightHandlerPercent: Float) {
        // A range exactly from 0 to 1 (the whole video) gets the dark handles and line color. Any
        // narrower range gets the light ones.
        if (leftHandlerPercent == 0f && rightHandlerPercent == 1f) {
            seekbarView.updateHandlerBitmap(leftDarkHandlerBitmap, rightDarkHandlerBitmap)
            seekbarView.updateLineColor(darkLineColor, darkLineColor)
        } else {
            seekbarView.updateHandlerBitmap(leftLightHandlerBitmap, rightLightHandlerBitmap)
            seekbarView.updateLineColor(lightLineColor, lightLineColor)

        }
        // The indicator is shown only while a drag is in progress and is hidden again once the
        // drag ends.
        indicatorLineView.visibility = View.GONE
        indicatorTimeView.visibility = View.GONE
        listener?.onEndDrag(leftHandlerPercent, rightHandlerPercent)
    }

    /**
     * 更新当前进度
     */
    fun updateProgressPercent(progressPercent: Float) {
        seekbarView.updateProgressPercent(progressPercent)
    }

    /**
     * 获取左滑块位置百分比
     */
    fun getStartPositionPercent(): Float {
        // Both getters read the seek bar's current handle positions directly, as percents.
        return seekbarView.leftHandlerPositionPercent
    }

    /**
     * 获取右滑块位置百分比
     */
    fun getEndPositionPercent(): Float {
        return seekbarView.rightHandlerPositionPercent
    }

    /**
     * 是否展示进度遮罩层
     */
    fun showProgressCover(show: Boolean) {
        seekbarView.showProgressCover(show)
    }

    /**
     * 是否展示进度指示器
     */
    fun showProgressIndicator(show: Boolean) {
        seekbarView.showProgressIndicator(show)
    }

    /**
     * 是否展示滑块
     */
    fun showHandler(show: Boolean) {
        seekbarView.showHandler(show)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops frame loading before the handle bitmaps are recycled. The isRecycled checks keep a
        // second detach from recycling the same bitmap again.
        videoFrameLoader.stopLoad()
        if (!leftLightHandlerBitmap.isRecycled)
            leftLightHandlerBitmap.recycle()
        if (!rightLightHandlerBitmap.isRecycled)
            rightLightHandlerBitmap.recycle()
        if (!leftDarkHandlerBitmap.isRecycled)
            leftDarkHandlerBitmap.recycle()
        if (!rightDarkHandlerBitmap.isRecycled)
            rightDarkHandlerBitmap.recycle()
    }
}
