/*
 * Bottom-anchored dialog fragment that reports a gender choice to a single listener. onCreate
 * applies the dialog style, and onCreateView configures the window, inflates the layout and wires
 * the clicks. onDismiss undoes the wiring. The reported choice is the tapped TextView's displayed
 * text, so it follows the layout's strings rather than fixed codes.
 */
package com.sl.whale.module.profile.view

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.sl.whale.R

/**
 * 从底部弹出的性别选择对话框
 */
class WhaleSexChooseDialog : DialogFragment() {
    private var mManTv: TextView? = null
    private var mWomanTv: TextView? = null
    private var mCancel: TextView? = null
    private var mEmptyArea: View? = null
    /**
     * The click handlers check it for null on every tap, so it may be set before or after showing.
     * onDismiss clears it, so a reused instance needs it set again.
     */
    private var mOnSexChooseDialogListener: OnSexChooseDialogListener? = null

    interface OnSexChooseDialogListener {
        fun onConfrm(choose: String)
        fun onCancle()
    }

    fun setOnSexChooseDialogListener(listener: OnSexChooseDialogListener) {
        mOnSexChooseDialogListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is created, so the style applies to that dialog.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, so this runs in onCreateView
        // before the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(0)) // 一定要这么来,一个透明布局,才可以使背景完全消失
        dialog.window.setGravity(Gravity.BOTTOM)
        val view: View = inflater.inflate(R.layout.whale_sexchoose_dialog_layout,container,false)
        initViews(view)
        initListener()
        return view
    }

    private fun initViews(view: View?) {
        mManTv = view?.findViewById(R.id.man) as TextView?
        mWomanTv = view?.findViewById(R.id.woman) as TextView?
        mCancel = view?.findViewById(R.id.cancel) as TextView?
        mEmptyArea = view?.findViewById(R.id.emptyArea) as View?
    }

    private fun initListener() {
        // Only a tap on the empty area dismisses the dialog. The choice and cancel handlers below
        // only notify the listener and leave the dialog open.
        mEmptyArea?.setOnClickListener { dismissAllowingStateLoss() }
        mManTv?.setOnClickListener { v ->
            if (mOnSexChooseDialogListener != null) {
                // Passes the visible text of the tapped view, for example whatever string the man
                // TextView shows.
                mOnSexChooseDialogListener!!.onConfrm((v as TextView).text.toString())
            }
        }
        mWomanTv?.setOnClickListener { v ->
            if (mOnSexChooseDialogListener != null) {
                mOnSexChooseDialogListener!!.onConfrm((v as TextView).getText().toString())
            }
        }
        mCancel?.setOnClickListener(View.OnClickListener {
            if (mOnSexChooseDialogListener != null) {
                mOnSexChooseDialogListener!!.onCancle()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Clearing the click listeners and the listener reference keeps the dismissed fragment
        // from holding on to the caller's listener.
        mEmptyArea?.setOnClickListener(null)
        mManTv?.setOnClickListener(null)
        mWomanTv?.setOnClickListener(null)
        mCancel?.setOnClickListener(null)
        mOnSexChooseDialogListener = null
        super.onDismiss(dialog)
    }
}
