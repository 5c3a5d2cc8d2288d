/*
 * Shows text either collapsed to one or two ellipsised lines or expanded to its full estimated
 * line count, with an arrow icon when folding applies. bindData computes the cut text and the line
 * counts from the width and text size, then updateContent and updateFoldIcon render the current
 * state. Clicking the view flips that state through toggle and reports it to mOnFoldClickListener,
 * so set the width and expand flag before bindData.
 */
package com.sl.whale.module.home.topic.ui

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.DensityUtil

/**
 * 微头条内容展示区域，限制展示条数和行数以及收起或展开全部
 */
class WhaleFoldTextView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, def: Int) : super(context, attributeSet, def)

    private var mTextView: TextView? = null
    private var mFoldIcon: ImageView? = null
    private var mDefaultLineCount = 2
    private var mMaxLineCount = Int.MAX_VALUE
    private var mTotalWidth = DensityUtil.getScreenWidth()
    private var mExpand = false
    private var mRealContent = ""
    private var mCutContent = ""
    private var mNeedFoldIcon = false
    /**
     * Number of characters dropped from the collapsed capacity; the three-character ellipsis
     * appended in cutContentAndSetValue takes their place.
     */
    private var mNeedCutNum = 3
    var mOnFoldClickListener: OnFoldClickListener? = null

    init {
        initView(context)
    }

    private fun updateFoldIcon() {
        if (!mNeedFoldIcon) {
            updateView(View.GONE, mFoldIcon)
        } else {
            updateView(View.VISIBLE, mFoldIcon)
            if (mExpand) {
                mFoldIcon?.setImageResource(R.drawable.whale_icon_jiantou_down)
            } else {
                mFoldIcon?.setImageResource(R.drawable.whale_icon_jiantou_up)
            }
        }
    }

    private fun toggle() {
        mExpand = !mExpand
        updateContent()
        updateFoldIcon()
    }

    fun setTotalWidth(width: Int) {
        this.mTotalWidth = width
    }

    /**
     * Only stores the flag; it takes effect at the next bindData or toggle.
     */
    fun setExpand(ex: Boolean) {
        mExpand = ex
    }

    fun bindData(value: String) {
        // Must run before mRealContent is updated, because the cut logic compares the new text
        // against the previously bound one.
        mCutContent = cutContentAndSetValue(value)
        mRealContent = value
        updateContent()
        updateFoldIcon()
    }

    private fun updateContent() {
        if (mExpand) {
            mTextView?.setLines(mMaxLineCount)
            mTextView?.setText(mRealContent)
        } else {
            mTextView?.setLines(mDefaultLineCount)
            mTextView?.setText(mCutContent)
        }
    }

    private fun cutContentAndSetValue(value: String): String {
        var result = value
        // Rebinding the same text with a cut already cached skips the measurement and returns that
        // cut.
        if (!TextUtils.equals(value, mRealContent) || TextUtils.isEmpty(mCutContent)) {
            val textFontSize = mTextView?.textSize?.toInt() ?: DensityUtil.dip2px(14f)
            // Estimated characters per line, for example a width of 1080 px and 42 px text give
            // 25.
            val lineText = mTotalWidth / textFontSize
            mDefaultLineCount = if (lineText > result.length) 1 else 2
            val totalCanShow = mDefaultLineCount * lineText
            // With 60 characters at 25 per line, two lines give 50 and cutNum 47; since 60 is
            // neither below 47 nor within 25 plus 3, the fold branch keeps the first 47 characters
            // and appends an ellipsis.
            val cutNum = totalCanShow - mNeedCutNum
            // Ceiling division: at 25 per line, 60 characters give 3 lines.
            mMaxLineCount = result.length / lineText
            if (result.length % lineText != 0) {
                mMaxLineCount += 1
            }
            //少了3个才有收起展开的效果
            if (result.length < cutNum) {
                mNeedFoldIcon = false
            } else if (value.length <= lineText + mNeedCutNum) {
                mNeedFoldIcon = false
            } else {
                mNeedFoldIcon = true
                result = "${result.substring(0, cutNum)}..."
            }
        } else {
            result = mCutContent
        }
        return result
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.whale_layout_fold_textview, this)
        mTextView = findViewById(R.id.text)
        mFoldIcon = findViewById(R.id.foldIcon)
        mTextView?.ellipsize = TextUtils.TruncateAt.END
        this.clickWithTrigger {
            // toggle runs first, so the listener receives the state after the click.
            toggle()
            mOnFoldClickListener?.onFoldClick(mExpand, mRealContent)
        }
    }

    fun getText() = mRealContent

    private fun updateView(visi: Int, view: View?) {
        if (view != null && view.visibility != visi) {
            view.visibility = visi
        }
    }

    interface OnFoldClickListener {
        fun onFoldClick(expand: Boolean, value: String)
    }

    private fun getLineBreakCount(value: String): Int {
        val textList = value.split("\n")
        return if (!CollectionUtil.isEmpty(textList)) textList.size - 1 else 0
    }

    private fun hasLineBreak(value: String) = value.contains("\n")
}
