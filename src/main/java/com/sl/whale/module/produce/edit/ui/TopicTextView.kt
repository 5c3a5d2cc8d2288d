/*
 * A rounded topic chip for the edit screen: a small topic icon, a single-line scrolling label and,
 * for removable topics, a trailing close button. The constructors build the icon and label, and
 * setTopicInfo then fills the label and decides whether a close button is added. Taps on the icon
 * or label are routed through the callback set by setTopicClickCallBack, and a tap on the close
 * button asks that callback to delete the topic. setTopicInfo must run before any tap, because
 * every click handler reads the lateinit topic model.
 */
package com.sl.whale.module.produce.edit.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.common.view.widget.HorizontalTextView
import com.sl.whale.module.produce.edit.model.TopicInfoModel
import com.sl.whale.module.produce.edit.ui.TopicsLayout.TopicClickCallBack
import org.jetbrains.anko.imageView

class TopicTextView : LinearLayout {

    /**
     * Assigned only in setTopicInfo and read by every click handler, so a tap before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mTopicInfo: TopicInfoModel
    /**
     * Read when a tap happens, not when the listener is attached, so a callback set after
     * setTopicInfo still receives later clicks.
     */
    private var mTopicCallBack: TopicClickCallBack? = null

    private val mTopicTextView: TextView
    private val mTopicIconView: ImageView
    /**
     * Stays null unless setCloseImageIcon runs with a closable topic.
     */
    private var mCloseIconView: ImageView? = null

    constructor(context: Context) : super(context) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // TopicsLayout casts this object to LinearLayout.LayoutParams to add its 8dp gap, so the
        // chip must carry these params before it is inserted.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(28)
        )
        this.layoutParams = layoutParams
        background = context.getDrawable(R.drawable.whale_topic_btn_bg)

        // Anko's imageView creates the ImageView, adds it to this layout as the first child and
        // applies the block, so the icon sits before the label.
        mTopicIconView = imageView {
            this.layoutParams = LinearLayout.LayoutParams(dpToPx(9), dpToPx(9)).apply {
                marginStart = dpToPx(10)
            }
            setImageResource(R.drawable.icon_whale_topic)
            setOnClick(this)
        }

        mTopicTextView = HorizontalTextView(context).apply {
            this.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(5)
            }
            textSize = 12f
            setTextColor(this.resources.getColor(R.color.whale_white))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setSingleLine(true)
            // Limits the label width to 7 ems; longer topic text marquee-scrolls with a faded edge
            // instead of widening the chip.
            maxEms = 7
            ellipsize = TextUtils.TruncateAt.MARQUEE
            canScrollHorizontally(1)
            // A repeat limit of -1 makes the marquee repeat without end.
            marqueeRepeatLimit = -1
            typeface = DinTypefaceHolder.typefaceProvider()
            isHorizontalFadingEdgeEnabled = true
            setOnClick(this)
        }
        val parent = mTopicTextView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mTopicTextView)
        }
        // The label becomes the second child; a close button, if any, is appended after it by
        // setTopicInfo.
        addView(mTopicTextView)
    }

    /**
     * Closable chips are real selected topics, so a tap opens that topic; the placeholder chip is
     * not closable, so a tap asks to add a topic.
     */
    private fun setOnClick(view: View) {
        view.click {
            if (mTopicInfo.isCanClose) {
                mTopicCallBack?.gotoTopic(mTopicInfo)
            } else {
                mTopicCallBack?.addTopic()
            }
        }
    }

    /**
     * Builds the same icon and label as the single-argument constructor; the attributes only reach
     * the superclass.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(28)
        )
        this.layoutParams = layoutParams
        background = context.getDrawable(R.drawable.whale_topic_btn_bg)
        mTopicIconView = imageView {
            this.layoutParams = LinearLayout.LayoutParams(dpToPx(9), dpToPx(9)).apply {
                marginStart = dpToPx(10)
            }
            setImageResource(R.drawable.icon_whale_topic)
            setOnClick(this)
        }

        mTopicTextView = HorizontalTextView(context).apply {
            this.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(5)
            }
            textSize = 12f
            setTextColor(this.resources.getColor(R.color.whale_white))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setSingleLine(true)
            maxEms = 7
            ellipsize = TextUtils.TruncateAt.MARQUEE
            canScrollHorizontally(1)
            marqueeRepeatLimit = -1
            typeface = DinTypefaceHolder.typefaceProvider()
            isHorizontalFadingEdgeEnabled = true
            setOnClick(this)
        }
        val parent = mTopicTextView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mTopicTextView)
        }
        addView(mTopicTextView)
    }

    /**
     * Same construction again, with the style attribute also passed to the superclass.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(28)
        )
        this.layoutParams = layoutParams
        background = context.getDrawable(R.drawable.whale_topic_btn_bg)
        mTopicIconView = imageView {
            this.layoutParams = LinearLayout.LayoutParams(dpToPx(9), dpToPx(9)).apply {
                marginStart = dpToPx(10)
            }
            setImageResource(R.drawable.icon_whale_topic)
            setOnClick(this)
        }

        mTopicTextView = HorizontalTextView(context).apply {
            this.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(5)
            }
            textSize = 12f
            setTextColor(this.resources.getColor(R.color.whale_white))
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setSingleLine(true)
            maxEms = 7
            ellipsize = TextUtils.TruncateAt.MARQUEE
            canScrollHorizontally(1)
            marqueeRepeatLimit = -1
            typeface = DinTypefaceHolder.typefaceProvider()
            isHorizontalFadingEdgeEnabled = true
            setOnClick(this)
        }
        val parent = mTopicTextView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mTopicTextView)
        }
        addView(mTopicTextView)
    }

    /**
     * @param topic 话题信息
     */
    fun setTopicInfo(topic: TopicInfoModel) {
        // The label is set first so the close button, appended next, ends up after it.
        mTopicInfo = topic
        setTopicTextView()
        setCloseImageIcon()
    }

    /**
     * @param callBack ui 点击回调
     */
    fun setTopicClickCallBack(callBack: TopicClickCallBack?) {
        mTopicCallBack = callBack
    }

    private fun setTopicTextView() {
        mTopicTextView.text = mTopicInfo.text
        // The model's color replaces the white set in the constructor, so the placeholder can show
        // its half-transparent text.
        mTopicTextView.setTextColor(mTopicInfo.textColor)
        // Without a close button the label would touch the chip's right edge, so non-closable
        // chips get a 13dp end margin instead.
        if (!mTopicInfo.isCanClose) {
            (mTopicTextView.layoutParams as LinearLayout.LayoutParams).marginEnd = dpToPx(13)
        }
    }

    private fun setCloseImageIcon() {
        if (mTopicInfo.isCanClose) {
            mCloseIconView = imageView {
                // The 28dp square matches the chip height and gives a full-height tap area;
                // CENTER_INSIDE keeps the icon from being scaled up.
                layoutParams = LinearLayout.LayoutParams(dpToPx(28), dpToPx(28))
                setImageResource(R.drawable.icon_whale_topic_close)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                click {
                    // Passes the whole model, so the receiver can match it against its own topic
                    // list.
                    mTopicCallBack?.deleteTopic(mTopicInfo)
                }
            }
        }
    }

}
