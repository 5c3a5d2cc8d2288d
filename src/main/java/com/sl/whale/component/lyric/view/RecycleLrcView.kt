/*
 * Shows timed lyric lines as a stack of single-line TextViews, two rows tall, and scrolls so the
 * current line sits at the top. initLrcList builds the rows and must run before showLine. Each
 * showLine call either moves to a new line, scrolling by line index times ITEM_HEIGHT, or, for a
 * repeated index, may start a horizontal slide for a line too wide to fit. Scroll progress
 * reported through onScrollChanged grows the incoming line's text size and alpha. The highlight
 * range decides both row color and which label callback fires.
 */
package com.sl.whale.component.lyric.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Scroller
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.component.ttpod.Sentence
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

import java.util.ArrayList

import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.singleLine

class RecycleLrcView : ScrollView {
    private var mScrollFast = false
    var mShowAntiSongLabel: (() -> Unit)? = null
    var mHideAntiSongLabel: (() -> Unit)? = null

    /**
     * Target scroll Y for the current line; onScrollChanged subtracts the live scroll position
     * from it to get the distance still to go.
     */
    private var mScrollOffset = 0
    /**
     * Distance remaining at the first scroll event of a move; 0 means the next event sets it
     * afresh.
     */
    private var mOffsetMaxValue = 0
    private var mLrcList: ArrayList<Sentence> = ArrayList()

    private var mMinTextSize = 12f
    private var mMaxTextSize = 20f

    /**
     * -1 means no line is shown yet; showLine compares against it to tell a new line from a
     * repeat.
     */
    private var mCurrentLine = -1
    private var mRootView: LinearLayout = LinearLayout(context)
    private var mScroller: Scroller = Scroller(context)
    private var mWordWidth = 0
    private var mAnimator: ValueAnimator? = null

    companion object {
        const val SCROLL_DURATION = 800
        const val MIN_DURATION = 2600
        /**
         * Height of each lyric row, and also the scroll step per line and, times mMaxLine, the
         * view height.
         */
        var ITEM_HEIGHT = DensityUtil.dp(37f)
    }

    /**
     * The highlight range is 1-based and inclusive: start 3 and end 4 color the rows at indices 2
     * and 3.
     */
    private var mHighlightStart = 0
    private var mHighlightEnd = 0

    /**
     * Unlike the other constructors, this one reads no attributes, so the sizes stay 12 and 20.
     */
    constructor(context: Context) : super(context) {
        mRootView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        mRootView.orientation = LinearLayout.VERTICAL

        setOnTouchListener(TouchConsumer.CONSUME_TOUCH)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalFadingEdgeEnabled = false

        addView(mRootView)
    }

    //MaxSize(数值) MinSize(数值)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mRootView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        mRootView.orientation = LinearLayout.VERTICAL

        setOnTouchListener(TouchConsumer.CONSUME_TOUCH)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalFadingEdgeEnabled = false

        addView(mRootView)

        initAttribute(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        mRootView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        mRootView.orientation = LinearLayout.VERTICAL

        setOnTouchListener(TouchConsumer.CONSUME_TOUCH)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        isHorizontalFadingEdgeEnabled = false

        addView(mRootView)

        initAttribute(attributeSet)
    }

    private var mMaxLine = 2

    private fun initAttribute(attrs: AttributeSet) {
        val typeArray = context.obtainStyledAttributes(attrs, AppIds.DoubleDreamBoardStyleable.RecycleLrcView)

        // Index 1 holds the minimum size and index 0 the maximum; absent values keep the defaults.
        mMinTextSize = typeArray.getInteger(1, mMinTextSize.toInt()).toFloat()
        mMaxTextSize = typeArray.getInteger(0, mMaxTextSize.toInt()).toFloat()

        typeArray.recycle()
    }

    private var mCouldScroll = true

    /**
     * Returning false keeps touches from reaching the children and the touch listener, so the
     * lyrics move only when code scrolls them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    fun initLrcList(lrcs: ArrayList<Sentence>, highlightStart: Int, highlightEnd: Int) {
        mHighlightStart = highlightStart
        mHighlightEnd = highlightEnd
        val lp = layoutParams
        // Two rows tall, so the current line and the one after it are visible.
        lp.height = ITEM_HEIGHT * mMaxLine
        requestLayout()

        mMoveText = false
        // The list is kept by reference, so clean() later empties the caller's list too.
        mLrcList = lrcs
        mCurrentLine = -1
        mRootView.removeAllViews()
        LogTrack.d("AntiSingItem lrc size:${mLrcList.size},highlightStart:$highlightStart,highlightEnd:$highlightEnd")
        mLrcList.forEachIndexed { index, sentence ->
            val textView = LayoutInflater.from(context).inflate(R.layout.whale_lrc_textview, null) as? TextView
            textView?.let {
                // The leading space is later shrunk to 10 dip by resetTextSize.
                it.text =" ${sentence.text}"
                it.isHorizontalScrollBarEnabled
                // The first row starts large and opaque because it is the line shown before any
                // scrolling.
                it.setTextSize(if (index == 0) mMaxTextSize else mMinTextSize)
                resetTextSize(it)
                it.alpha = if (index == 0) 1f else 0.5f
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                val charSequence = it.paint
                charSequence.isFakeBoldText = true
                it.singleLine = true
                if (mHighlightStart <= index + 1 && mHighlightEnd >= index + 1) {
                    it.setTextColor(ResourceUtils.getColor2(R.color.whale_colors_1))
                }
                it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT)
                mRootView.addView(it)
                if (index == 0) {
                    // Average glyph width of the first line: a measured width of 120 over 6
                    // characters gives 20.
                    mWordWidth = getOneWordWidth(sentence.text.toString(), it.paint)
                }
            }
        }

        val blank = View(context)
        // A trailing 200-pixel spacer adds content below the last row so scrolling can still bring
        // the final rows to the top.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8 * 25)
        blank.layoutParams = layoutParams
        mRootView.addView(blank)
    }

    fun showLine(current: Int, duration: Long) {
        // The same index again means the line is still current, so only the overflow slide is
        // considered.
        if (mCurrentLine == current) {
            showCurrentLine(mCurrentLine, duration)
        } else {
            showNextLine(current)
            mCurrentLine = current
        }

        // Runs after mCurrentLine is updated so the label follows the line now shown.
        updateAntiSingLabel()
    }

    private fun updateAntiSingLabel() {
        if (!mLrcList.isEmpty()) {
            if (mHighlightStart <= mCurrentLine + 1 && mHighlightEnd >= mCurrentLine + 1) {
                if (mShowAntiSongLabel != null) {
                    mShowAntiSongLabel!!.invoke()
                }
            } else {
                if (mHideAntiSongLabel != null) {
                    mHideAntiSongLabel!!.invoke()
                }
            }
        }
    }

    fun setScrollFast(scrollFast: Boolean) {
        mScrollFast = scrollFast
    }

    private fun showNextLine(current: Int) {
        if (mCurrentLine != current) {
            mCurrentLine = current
            // childCount includes the trailing spacer, so this accepts only indices of lyric rows.
            if (mCurrentLine != -1 && mRootView.childCount - 1 > mCurrentLine) {
                mMoveText = false
                mScrollOffset = 0
                if (current == 0) {
                    resetLrcView(current)
                }
                mScrollOffset = mCurrentLine * ITEM_HEIGHT
                if (!mScrollFast && mScrollOffset > 0) {
                    mCouldScroll = true
                    smoothScrollToSlow(0, mScrollOffset, SCROLL_DURATION)
                } else {
                    mOffsetMaxValue = 0
                    mCouldScroll = false
                    scrollTo(0, mScrollOffset)
                }
            }
        }
    }

    fun resetLrcView(current: Int) {
        // Stops any running slide first; otherwise the next animation frame would set the padding
        // again.
        mAnimator?.cancel()
        val count = mRootView.childCount
        for (i in 0 until count) {
            (mRootView.getChildAt(i) as? TextView)?.let {
                it.leftPadding = 0
                if (i != current) {
                    it.setTextSize(mMinTextSize)
                    resetTextSize(it)
                    it.alpha = 0.5f
                } else {
                    it.alpha = 1.0f
                    it.setTextSize(mMaxTextSize)
                    resetTextSize(it)
                }
            }
        }
    }

    fun resetLrcViewPadding() {
        val count = mRootView.childCount
        for (i in 0 until count) {
            (mRootView.getChildAt(i) as? TextView)?.let {
                it.leftPadding = 0
            }
        }
    }

    private var mMoveText = false

    private fun showCurrentLine(current: Int, duration: Long) {
        val childAt = mRootView.getChildAt(current)
        val textView = childAt as? TextView
        textView?.let {
            val sentence = mLrcList[current]
            val text = it.text.toString()
            val totalLength = it.measuredWidth

            val width = it.paint.measureText(text)
            // Slides only when the text is wider than the row, no slide has run for this line yet,
            // and the time is past a third of the sentence.
            if (totalLength < width && !mMoveText && duration > (sentence.timeStamp + sentence.duration / 3)) {
                mAnimator?.cancel()
                // The slide lasts a third of the sentence, capped at 2600 ms: a 9000 ms sentence
                // gives 2600, and a 6000 ms one gives 2000.
                val sentenceTime = if ((sentence.duration / 3) < MIN_DURATION) (sentence.duration / 3) else MIN_DURATION
                // Animates from 0 to the overflow width, which OffsetUpdateListener applies as
                // negative left padding.
                mAnimator = ValueAnimator.ofInt(0, (width - it.width).toInt()).setDuration(sentenceTime.toLong())
                mAnimator?.addUpdateListener(OffsetUpdateListener(it))
                // Set before start so repeat calls for the same line do not restart the slide;
                // showNextLine clears it.
                mMoveText = true
                FunHeadEffects.restoreAnimationsIfDisabled()
                mAnimator?.start()
            }
        }
    }

    fun clean() {
        mRootView.removeAllViews()
        mLrcList.clear()
        mHighlightStart = 0
        mHighlightEnd = 0
    }

    private fun getOneWordWidth(word: String, textPaint: TextPaint): Int {
        return if (TextUtils.isEmpty(word)) 0 else textPaint.measureText(word).toInt() / word.length
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The first event of a move records the full remaining distance as the denominator for
        // onScroll.
        if (mOffsetMaxValue == 0) {
            mOffsetMaxValue = mScrollOffset - t
        }
        onScroll(mScrollOffset - t)
    }

    private fun onScroll(offset: Int) {
        // A negative value means the scroll has passed the target, so no resizing happens.
        if (offset < 0) {
            return
        }
        val childAt = mRootView.getChildAt(mCurrentLine)
        val textView = childAt as? TextView
        textView?.let {
            // Progress fraction: with a target of 300, a first event at 120 sets the max to 180;
            // at 210 the remaining 90 gives 0.5.
            changeTextView((mOffsetMaxValue - offset).toFloat() / mOffsetMaxValue)
        }
        // Reaching the target clears the max so the next move measures its own distance.
        if (offset == 0) {
            mOffsetMaxValue = 0
        }
    }

    fun smoothScrollToSlow(fx: Int, fy: Int, duration: Int) {
        val dx = fx - scrollX
        val dy = fy - scrollY
        smoothScrollBySlow(dx, dy, duration)
    }

    fun smoothScrollBySlow(dx: Int, dy: Int, duration: Int) {
        mScroller.startScroll(scrollX, scrollY, dx, dy, duration)
        invalidate()
    }


    override fun computeScroll() {
        // Advances only during a slow move started by showNextLine, and only until the scroller's
        // duration has elapsed.
        if (mCouldScroll && mScroller.computeScrollOffset() && mScroller.timePassed() <= mScroller.duration) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
        super.computeScroll()
    }

    private fun changeTextView(percent: Float) {
        val childAt = mRootView.getChildAt(mCurrentLine)
        val textView = childAt as? TextView
        textView?.let {
            // The 1.2 factor reaches the maximum before the move ends: with sizes 12 and 20,
            // progress 0.5 gives 16.8 and progress 1 gives 21.6, capped to 20.
            val textSize = mMinTextSize + (mMaxTextSize - mMinTextSize) * percent * 1.2f
            it.setTextSize(if (textSize > mMaxTextSize) mMaxTextSize else textSize)
            // Alpha goes from 0.5 at the start of the move to 1 at the target.
            it.alpha = 0.5f + 0.5f * percent
            it.text = it.text
        }
    }

    private fun resetTextSize(textView: TextView){
        // Needs the leading space plus at least one more character before the first character is
        // resized.
        if (textView.text.length<2){
            return
        }
        // Any failure leaves the text unchanged.
        try {
            val spannableString = SpannableString(textView.text)
            // The true flag gives the size in dip; only the first character, the leading space,
            // gets it.
            val sizeSpan = AbsoluteSizeSpan(10,true)
            spannableString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.setText(spannableString)
        }catch (t: Throwable){
        }
    }
}
