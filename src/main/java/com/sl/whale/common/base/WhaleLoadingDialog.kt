/*
 * Shows a centred, borderless loading dialog whose indicator view spins for as long as it exists,
 * with an optional line of tip text. onCreate applies the theme from getDialogStyle. onCreateView
 * strips the title and background, inflates getLayoutResId, and initViews then finds the spinner
 * and tips views by the overridable ids and starts the rotation. An optional mListener is told
 * when the Dialog is created, dismissed or cancelled. Both it and the tip text only take effect if
 * set at the right time in that sequence.
 */
package com.sl.whale.common.base

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.annotation.StyleRes
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.sl.whale.R

import java.lang.ref.WeakReference

/**
 * 描述: 基础的的Loading Dialog
 */
open class WhaleLoadingDialog : DialogFragment() {

    /**
     * Assigned by callers. To hear onCreateDialog it must be set before the fragment creates its
     * Dialog.
     */
    var mListener: IWhaleLoadingDialogListener? = null

    private var mAnim: View? = null
    private var mTips: TextView? = null
    private var mGuideAnimatorSet: AnimatorSet? = null
    private var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL keeps the standard frame, and only the theme comes from the overridable
        // getDialogStyle.
        setStyle(DialogFragment.STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before the dialog's content is set. DialogFragment
        // installs the returned view into the Dialog only after onCreateView, so this is still in
        // time.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent background removes the default dialog frame, so only the inflated layout
        // is drawn.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.setGravity(Gravity.CENTER)
        mView = inflater.inflate(getLayoutResId(), container, false)
        initViews(mView)
        return mView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Hands the freshly built Dialog to the listener before it is shown, so the listener
            // can configure it.
            mListener?.onCreateDialog(this)
        }
    }

    @StyleRes
    open fun getDialogStyle(): Int = R.style.dialog_fragment

    /**
     * A replacement layout must contain views with the ids returned by the two getters below.
     * Otherwise mTips stays null and setTips silently does nothing.
     */
    @LayoutRes
    open fun getLayoutResId() = R.layout.whale_fragment_base_loading

    @IdRes
    open fun getAnimationLoadingViewId() = R.id.loading_anim

    @IdRes
    open fun getTipsViewId() = R.id.tips

    private fun initViews(view: View?) {
        mAnim = view?.findViewById(getAnimationLoadingViewId())
        mTips = view?.findViewById(getTipsViewId())
        // One full turn, 0 to 360 degrees, every 700 ms. Because 0 and 360 look identical, the
        // wrap back to the start is invisible.
        runRotationAnimaion(mAnim, 0f, 360f, 700)
    }

    /**
     * mTips is null until onCreateView has run, so calls made before then are ignored.
     */
    fun setTips(@StringRes res: Int) {
        mTips?.setText(res)
    }

    fun setTips(tips: String) {
        mTips?.text = tips
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        mListener?.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        mListener?.onCancel(dialog)
    }

    private fun runRotationAnimaion(view: View?, start: Float, end: Float, durtion: Long) {
        // The listener holds the view only weakly, so resetting rotation later does nothing if the
        // view has already been collected.
        val weakReference = WeakReference<View>(view)
        val animator: Animator = ObjectAnimator.ofFloat(view, "rotation", start, end)

        (animator as ObjectAnimator).interpolator = LinearInterpolator()
        // With INFINITE repeats the animation never finishes by itself.
        // onAnimationEnd/onAnimationCancel fire only when it is stopped from outside.
        animator.repeatCount = ObjectAnimator.INFINITE

        mGuideAnimatorSet = AnimatorSet().apply {
            // A duration set on the AnimatorSet is applied to its child, so each 0–360 cycle lasts
            // durtion ms.
            duration = durtion
            play(animator)
            addListener(RotationAnimatorListener(weakReference))
            start()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            // Any exception from dismissal is printed and swallowed, so the caller carries on as
            // if the dismiss succeeded.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class RotationAnimatorListener(private val reference: WeakReference<View>) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // Puts the view back upright after the spin stops, so it does not stay frozen at a
            // random angle.
            reference.get()?.rotation = 0f
        }

        override fun onAnimationCancel(animation: Animator?) {
            reference.get()?.rotation = 0f
        }
    }

}
