/*
 * Compound view showing a bind-phone prompt with a text, a bind button and a close icon, styled
 * from XML attributes. Clicks on the button and the icon go to the registered
 * OnClickBindPhoneViewListener. Whether the view should appear is stored by needVisible and only
 * applied when show() is called, while hide() sets it gone regardless of that flag.
 */
package com.sl.whale.common.view

import android.content.Context
import android.graphics.Color
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R

class BindPhoneTipsView : FrameLayout {

    /**
     * Only the attribute constructors inflate the layout and wire listeners; with this one the
     * child views stay null and the setters below do nothing.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context, attributeSet)
        initListener()
    }

    private var mRootView: View? = null

    /**
     * 需要显示
     */
    private var mVisible: Boolean = false

    private var mBindTipsTextView: TextView? = null
    private var mBindButton: TextView? = null
    private var mBindClose: ImageView? = null

    private fun init(context: Context, attributeSet: AttributeSet) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_bind_phone_tips, this)
        mBindTipsTextView = mRootView?.findViewById(R.id.bind_phone_text_tips)
        mBindButton = mRootView?.findViewById(R.id.bind_phone_button)
        mBindClose = mRootView?.findViewById(R.id.bind_phone_close)

        // Attributes are read by position in the styleable array: 2 tip text, 3 tip colour (white
        // if unset), 0 button text, 1 close icon.
        val array = context.obtainStyledAttributes(attributeSet, AppIds.DoubleDreamBoardStyleable.BindPhoneTipsView)
        array?.let {
            mBindTipsTextView?.text = array.getString(2)
            mBindTipsTextView?.setTextColor(array.getColor(3, Color.WHITE))
            mBindButton?.text = array.getString(0)
            mBindClose?.setImageDrawable(array.getDrawable(1))
        }

        array?.recycle()

    }

    /***
     * 绑定事件
     */
    private fun initListener() {
        mBindButton?.run {
            setOnClickListener {
                mListener?.onClickBindButton()
            }
        }
        mBindClose?.run {
            setOnClickListener {
                // Closing only clears the flag and notifies; it does not change visibility itself,
                // but a later show() keeps the view gone until needVisible(true) is called again.
                mVisible = false
                mListener?.onClickClose()
            }
        }
    }

    /****
     * 设置提示文字
     */
    fun setBindPhoneTips(@StringRes resId: Int) {
        mBindTipsTextView?.setText(resId)
    }

    /***
     * 设置提示文字
     */
    fun setBindPhoneTips(text: CharSequence) {
        mBindTipsTextView?.setText(text)
    }

    fun needVisible(visible: Boolean) {
        mVisible = visible
    }

    fun show() {
        // Example: needVisible(false) then show() gives GONE, even if the view was visible before.
        visibility = if (mVisible) View.VISIBLE else View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }

    private var mListener: OnClickBindPhoneViewListener? = null

    fun setOnClickBindPhoneViewListener(listener: OnClickBindPhoneViewListener) {
        this.mListener = listener
    }

    interface OnClickBindPhoneViewListener {
        fun onClickBindButton()
        fun onClickClose()
    }

}
