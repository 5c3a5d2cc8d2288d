/*
 * Wraps one popup view together with the IAppPopView that supplies its animations, gravity and
 * duration, and tracks whether it is on screen and which animations still need to run. onAttached
 * records the show time and notifies popView, and onDetached clears that time. resume then uses
 * the show time to choose between skipping the enter animation for an item that was already
 * showing and a full reset. isValid compares elapsed time against popView.duration(). The view is
 * held through a weak reference, which release clears.
 */
package com.sl.whale.module.common.view.widget.apppopview.item

import android.animation.Animator
import android.view.View
import com.sl.whale.common.util.extension.removeFromParent
import com.sl.whale.module.common.view.widget.apppopview.IAppPopView
import com.selvanix.music.util.logtrack.LogTrack
import java.lang.ref.WeakReference

class PopItem(view: View, val popView: IAppPopView) {
    /**
     * Once the view is collected or release has run, getView returns null and both animator
     * getters return null.
     */
    private var viewRef: WeakReference<View>? = WeakReference(view)
    /**
     * Epoch millis from onAttached; 0 means not currently attached, which isValid and resume both
     * test.
     */
    private var showTime: Long = 0
    private var enterPending: Boolean = true
    private var exitPending: Boolean = true
    private var resumed: Boolean = false

    fun isResumed(): Boolean = resumed

    /**
     * Removes the view from its parent only when it still has a context, then clears the reference
     * so later getView calls return null.
     */
    fun release() {
        getView()?.let {
            if (it.context != null) {
                it.removeFromParent()
            }
        }
        viewRef?.clear()
    }

    fun getView(): View? {
        return viewRef?.get()
    }

    fun getExitAnimator(): Animator? {
        if (exitPending) {
            getView()?.let {
                return popView.outAnimator(it)
            }
        }
        return null
    }

    fun getEnterAnimator(): Animator? {
        if (enterPending) {
            getView()?.let {
                return popView.enterAnimator(it)
            }
        }
        return null
    }

    fun getGravity(): Int {
        return popView.gravity()
    }

    fun getDuration(): Long {
        return popView.duration()
    }

    /**
     * Example: duration 5000 ms, attached 4200 ms ago gives rest 800, which is at most 1000, so
     * the item is invalid. An item with showTime 0 is always valid.
     */
    fun isValid(): Boolean {
        var valid = true
        val now = System.currentTimeMillis()
        if (showTime != 0L) {
            val rest = popView.duration() - (now - showTime)
            LogTrack.debug("WhaleAppPop", "checkValid:$rest")
            if (rest <= 1000) {
                valid = false
            }
        }
        return valid
    }

    fun onAttached() {
        showTime = System.currentTimeMillis()
        popView.onViewAdd()
    }

    fun onDetached() {
        showTime = 0
        popView.onViewRemove()
    }

    /**
     * A nonzero showTime means the item was already on screen, so its enter animation is
     * suppressed while its exit animation is still played.
     */
    fun resume() {
        LogTrack.debug("WhaleAppPop", "resumeItem:$showTime")
        if (showTime == 0L) {
            reset()
        } else {
            enterPending = false
            exitPending = true
            resumed = true
        }
    }

    fun reset() {
        showTime = 0L
        enterPending = true
        exitPending = true
        resumed = false
    }
}
