/*
 * Shows a very small centred loading dialog made of a single spinning view with no text. onCreate
 * sets the theme, and onCreateView removes the title and window background. It then inflates
 * getLayoutResId and starts an endless rotation on the view found by getAnimationLoadingViewId.
 * mListener, if assigned, hears Dialog creation, dismissal and cancellation.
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
import android.support.annotation.StyleRes
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator

import com.sl.whale.R

import java.lang.ref.WeakReference

/**
 * 描述:特别小的loading dialog
 */
open class WhaleSmallLoadingDialog : DialogFragment() {

    /**
     * Must be assigned before the Dialog is built to receive onCreateDialog.
     */
    var mListener: IWhaleLoadingDialogListener? = null

    private var mAnim: View? = null
    private var mGuideAnimatorSet: AnimatorSet? = null
    private var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the theme is overridable. STYLE_NORMAL keeps the regular dialog frame behaviour.
        setStyle(DialogFragment.STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This request must precede the Dialog's content being set. DialogFragment sets it from
        // the returned view after onCreateView, so this order works.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.setGravity(Gravity.CENTER)
        // attachToRoot is false because DialogFragment attaches the view to the Dialog itself.
        mView = inflater.inflate(getLayoutResId(), container, false)
        initViews(mView)
        return mView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            mListener?.onCreateDialog(this)
        }
    }

    @StyleRes
    open fun getDialogStyle(): Int = R.style.dialog_fragment

    /**
     * A replacement layout needs a view with the id from getAnimationLoadingViewId, or there is
     * nothing to rotate.
     */
    @LayoutRes
    open fun getLayoutResId() = R.layout.whale_fragment_base_small_loading

    @IdRes
    open fun getAnimationLoadingViewId() = R.id.loading_anim

    private fun initViews(view: View?) {
        mAnim = view?.findViewById(getAnimationLoadingViewId())
        // Rotation runs 0 to 360 degrees in 700 ms. Both ends look the same, so each repeat
        // continues seamlessly.
        runRotationAnimaion(mAnim, 0f, 360f, 700)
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
        // A weak reference lets the end/cancel callback touch the view without keeping it alive.
        val weakReference = WeakReference<View>(view)
        val animator: Animator = ObjectAnimator.ofFloat(view, "rotation", start, end)

        (animator as ObjectAnimator).interpolator = LinearInterpolator()
        // Repeats forever. Only an external end or cancel triggers the listener's reset.
        animator.repeatCount = ObjectAnimator.INFINITE

        mGuideAnimatorSet = AnimatorSet().apply {
            // The set's duration is pushed down to the child animator, giving 700 ms per turn.
            duration = durtion
            play(animator)
            addListener(RotationAnimatorListener(weakReference))
            start()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            // Exceptions from dismissal are only printed, so callers never see them.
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
            // Resets the view's rotation to 0 once the spin stops, if the view still exists.
            reference.get()?.rotation = 0f
        }

        override fun onAnimationCancel(animation: Animator?) {
            reference.get()?.rotation = 0f
        }
    }

}
