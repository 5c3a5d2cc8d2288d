/*
 * Shows a pop item's view on top of the current screen and takes it away again after a time.
 * findContentView picks the content frame of the top dialog fragment if it fills the screen and is
 * visible, or else of the top activity if it is not finishing. addPopView adds the view there,
 * runs the enter animator if there is one, and then calls scheduleRemoval. scheduleRemoval posts
 * removePopView on the main-thread handler after the item's duration. removePopView plays the exit
 * animator if there is one, then detaches the item, removes the view and reports the removal to
 * PopViewManager. Both public entry points log any exception and return.
 */
package com.sl.whale.module.common.view.widget.apppopview.strategy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.sl.whale.common.util.extension.removeFromParent
import com.sl.whale.module.common.view.widget.apppopview.AppPopViewManager
import com.sl.whale.module.common.view.widget.apppopview.PopViewManager
import com.sl.whale.module.common.view.widget.apppopview.item.PopItem
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.logtrack.LogTrack

class InjectViewStrategy {

    /**
     * This handler is bound to the main looper, so delayed removals run on the UI thread whichever
     * thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun addPopView(wrapper: PopItem) {
        try {
            val contentView = findContentView()
            if (contentView != null) {
                val targetView: View? = wrapper.view
                if (targetView != null) {
                    val tLayoutParam = targetView.layoutParams
                    // If the view already has FrameLayout params, they are reused and only their
                    // gravity is changed; any other params are replaced by wrap-content params
                    // with the item's gravity.
                    val layoutParams: ViewGroup.LayoutParams = if (tLayoutParam is FrameLayout.LayoutParams) {
                        tLayoutParam.gravity = wrapper.gravity
                        tLayoutParam
                    } else {
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, wrapper.gravity)
                    }

                    // The item is told it is attached before its view is added to the frame.
                    wrapper.onAttached()
                    contentView.addView(targetView, layoutParams)
                    LogTrack.log("WhaleAppPop", "InjectViewStrategy-addPopView---${wrapper.hashCode()}")

                    val enterAnimator = wrapper.enterAnimator
                    if (enterAnimator != null) {
                        // The removal timer starts only when the enter animation ends or is
                        // cancelled, so the display time does not include the animation.
                        enterAnimator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animation: Animator?) {
                                LogTrack.log("WhaleAppPop", "EnterAnimCancel")
                                scheduleRemoval(wrapper)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                LogTrack.log("WhaleAppPop", "EnterAnimEnd")
                                scheduleRemoval(wrapper)
                            }
                        })
                        enterAnimator.start()
                    } else {
                        // With no enter animator, the removal timer starts as soon as the view is
                        // added.
                        scheduleRemoval(wrapper)
                    }
                }
            }
        } catch (e: Exception) {
            LogTrack.log("WhaleAppPop", e.toString())
        }
    }

    fun removePopView(wrapper: PopItem) {
        try {
            LogTrack.log("WhaleAppPop", "InjectViewStrategy-removePopView--start---${wrapper.hashCode()}")
            val targetView: View? = wrapper.view
            // Nothing happens, not even the PopViewManager report, when the view is missing,
            // detached, has no window token or belongs to a finishing activity.
            if (targetView != null && targetView.parent != null && isViewValid(targetView)) {
                LogTrack.log("WhaleAppPop", "InjectViewStrategy-removePopView-isValid")
                val exitAnimator = wrapper.exitAnimator
                if (exitAnimator != null) {
                    exitAnimator.addListener(RemoveViewListener(wrapper, targetView))
                    exitAnimator.start()
                } else {
                    wrapper.onDetached()
                    targetView.removeFromParent()
                    PopViewManager.onPopViewRemoved(wrapper.popView)
                }
                LogTrack.log("WhaleAppPop", "InjectViewStrategy-removePopView")
            }
        } catch (e: Exception) {
            LogTrack.log("WhaleAppPop", e.toString())
        }
    }

    /**
     * Runs the same detach, remove and report steps as the path without an animator, but only once
     * the exit animation ends.
     */
    private class RemoveViewListener(private val wrapper: PopItem,
                                     private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            wrapper.onDetached()
            view.removeFromParent()
            PopViewManager.onPopViewRemoved(wrapper.popView)
        }

    }

    // Removes the pop view after its display duration unless it stays shown indefinitely
    private fun scheduleRemoval(wrapper: PopItem) {
        LogTrack.log("WhaleAppPop", "${wrapper.isResumed}----${wrapper.hashCode()}")
        // No timer is posted while the item is resumed, and none when the duration is
        // Int.MAX_VALUE, which keeps the view shown. For example, a duration of 3000 calls
        // removePopView 3000 ms after the enter animation ends.
        if (!wrapper.isResumed && wrapper.duration != Int.MAX_VALUE) {
            LogTrack.log("WhaleAppPop", "InjectViewStrategy-removePopView--removeView")
            handler.postDelayed(object : Runnable {
                override fun run() {
                    LogTrack.log("WhaleAppPop", "InjectViewStrategy-removePopView--postDelayed")
                    removePopView(wrapper)
                }
            }, wrapper.duration.toLong())
        }
    }

    /**
     * Unlike scheduleRemoval, this posts the removal whatever the item's duration or resumed
     * state.
     */
    fun removePopViewDelayed(wrapper: PopItem, delay: Long) {
        handler.postDelayed(object : Runnable {
            override fun run() {
                removePopView(wrapper)
            }
        }, delay)
    }

    /**
     * Returns null when there is no full-screen visible dialog fragment and no top activity that
     * is still running.
     */
    fun findContentView(): ViewGroup? {
        var contentView: ViewGroup? = null
        val appManager = AppManager.getInstance()
        val activity = appManager.topActivity
        val fragment = AppPopViewManager.getTopDialogFragment()

        // A dialog fragment that does not fill the screen is skipped, so the pop view goes into
        // the activity underneath it.
        if (fragment != null && isFullScreenDialog(fragment)) {
            LogTrack.log("WhaleAppPop", "is_DialogFragment")
            contentView = fragment.dialog.window?.decorView?.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup?
        } else if (activity != null && !activity.isFinishing) {
            LogTrack.log("WhaleAppPop", "is_Activity")
            contentView = activity.window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup?
        }

        return contentView
    }

    /**
     * Returns false for a null view or context, for a context that is a finishing Activity, and
     * for a view with no parent or no window token.
     */
    private fun isViewValid(view: View?): Boolean {
        var valid = false
        if (view != null && view.context != null) {
            if (view.context is Activity && (view.context as Activity).isFinishing) {
                return valid
            }
            valid = view.parent != null && view.windowToken != null
        }
        return valid
    }

    /**
     * Both window dimensions must be MATCH_PARENT and the fragment must be visible.
     */
    private fun isFullScreenDialog(fragment: DialogFragment): Boolean {
        val params = fragment.dialog.window?.attributes
        if (params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (fragment.dialog.window == null || !fragment.isVisible) {
                return false
            }
            return true
        }
        return false
    }


}
