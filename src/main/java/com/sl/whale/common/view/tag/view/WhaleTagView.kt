/*
 * Shows a WhaleTagModel2 as a tag with a title, a subtitle and a close icon, and forwards taps to
 * OnViewClickListener. Every constructor inflates the layout and wires the clicks, so the child
 * views exist right after construction. bindData stores the model and sets visibility. Both click
 * handlers read the stored model when tapped, so they do nothing before the first bind and report
 * the latest model after a rebind.
 */
package com.sl.whale.common.view.tag.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.tag.model.WhaleTagModel2
import com.selvanix.music.uikit.IconView

class WhaleTagView : LinearLayout {
    private var mClose: IconView? = null
    private var mData: WhaleTagModel2? = null

    var mOnViewClickListener: OnViewClickListener? = null
    private var mRootView : ViewGroup? = null
    private var mSubTitle : TextView? = null
    private var mTitle : TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
    }

    private fun initView(context : Context) {
        inflate(context, R.layout.whale_layout_tag, this)
        mRootView = findViewById(R.id.root)
        mTitle = findViewById(R.id.title)
        mSubTitle = findViewById(R.id.subTitle)
        mClose = findViewById(R.id.close)

        // The close icon and the whole view each get their own handler, so a close tap calls
        // onCloseClick and any other tap calls onClick.
        mClose?.clickWithTrigger {
            mData?.also {
                mOnViewClickListener?.onCloseClick(it)
            }
        }
        this@WhaleTagView.clickWithTrigger {
            mData?.also {
                mOnViewClickListener?.onClick(it)
            }
        }
    }

    fun bindData(model: WhaleTagModel2) {
        mData = model
        // TextUtils.isEmpty counts only null or zero-length text as empty, so a string of spaces
        // is still shown.
        val subEmpty = TextUtils.isEmpty(model.subTitle)
        val titleEmpty = TextUtils.isEmpty(model.title)

        // When both texts are empty, the whole view is hidden and the child views keep their
        // previous text and visibility.
        if (subEmpty && titleEmpty) {
            visibility = View.GONE
        } else {
            // Each text view is hidden on its own, so a tag can show only a title or only a
            // subtitle.
            if (subEmpty) {
                mSubTitle?.visibility = View.GONE
            } else {
                mSubTitle?.text = model.subTitle
                mSubTitle?.visibility = View.VISIBLE
            }

            if (titleEmpty) {
                mTitle?.visibility = View.GONE
            } else {
                mTitle?.text = model.title
                mTitle?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Both callbacks receive the model from the most recent bindData call.
     */
    interface OnViewClickListener {

        /** 关闭点击回调 */
        fun onCloseClick(model: WhaleTagModel2)

        /** 整个item点击事件 */
        fun onClick(model: WhaleTagModel2)
    }
}
