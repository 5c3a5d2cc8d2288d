/*
 * A non-focusable popup tip of fixed size that shows an inflated layout on a drawable background
 * beside an anchor view and closes itself after five seconds. Callers first set content with
 * setContentView, then call a show helper. Each helper posts to the anchor so the offsets use its
 * measured size. A tap on the content, or any dismiss, cancels the pending close.
 */
package com.sl.whale.module.feed.list.product.ui

import android.content.Context
import android.os.Handler
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.widget.PopupWindowCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUIBasePopupWindow
import com.sl.whale.common.util.extension.getMainHandler
import com.selvanix.music.util.logtrack.LogTrack

class MagnetSingPopupGuideTip(val mContext: Context,
                              val mWidth: Int,
                              val mHeight: Int) : WhaleUIBasePopupWindow() {

    private var mHandler = getMainHandler()
    // A single Runnable instance so that removeCallbacks can find the posted one
    private val closeRunnable = Runnable { dismiss() }

    init {
        width = mWidth
        height = mHeight
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = false
        setBackgroundDrawable(null)
        animationStyle = R.style.dialog_alpha_anim_style
    }

    fun setContentView(@LayoutRes layoutResId: Int, @DrawableRes drawableResId: Int): MagnetSingPopupGuideTip {
        val view = LayoutInflater.from(mContext).inflate(layoutResId, null, false)
        super.setContentView(view)
        view?.setBackgroundResource(drawableResId)
        return this
    }

    fun showGuide(anchor: View, gravity: Int, xOffset: Int, yOffset: Int) {
        contentView?.setOnClickListener { try { dismiss()  } catch (e:Exception) { } }
        try {
            PopupWindowCompat.showAsDropDown(this, anchor, xOffset, yOffset, gravity)
            // Removing before posting keeps at most one pending close, so showing the tip again
            // restarts the five-second timer.
            mHandler.removeCallbacks(closeRunnable)
            mHandler.postDelayed(closeRunnable, 5000)
        } catch (e: Exception) {
        }
    }

    fun showGuideAtLeftWithOffsetY(anchor: View, y: Int) {
        anchor.post {
            val paddingLeft = anchor.measuredHeight
            // The drop-down starts at the anchor's bottom, so y minus the anchor height puts the
            // tip's top at the anchor's top plus y. An x offset of -mWidth puts the tip's right
            // edge at the anchor's left.
            showGuide(anchor, Gravity.LEFT, -mWidth, y - paddingLeft)
        }
    }

    fun showGuideAtRightMiddle(anchor: View) {
        anchor.post {
            val paddingRight = anchor.measuredWidth
            val paddingTop = anchor.measuredHeight
            // The tip moves right by the anchor width and up by half the anchor height plus the
            // tip height. For example, an anchor 100 wide and 40 high with a tip 60 high gives
            // offsets of 100 and -80.
            showGuide(anchor, Gravity.LEFT, paddingRight, -paddingTop / 2 - mHeight)
        }
    }

    fun showGuideAtTopWithOffset(anchor: View, offsetX: Int, offsetY: Int) {
        anchor.post {
            val paddingRight = anchor.measuredWidth
            val paddingTop = anchor.measuredHeight
            showGuide(anchor, Gravity.LEFT, offsetX, -paddingTop - mHeight + offsetY)
        }
    }

    override fun dismiss() {
        try {
            mHandler.removeCallbacks(closeRunnable)
        } catch (e: Exception) {
            LogTrack.log("MagnetSingPopupGuideTip", "removeCallbacks-error")
        }
        super.dismiss()
    }
}
