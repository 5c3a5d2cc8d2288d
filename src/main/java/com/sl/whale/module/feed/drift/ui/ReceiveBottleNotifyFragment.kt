/*
 * Shows a small in-app notice that a drift bottle has arrived, using a position and color style
 * passed in its arguments. onContentViewCreated sizes and positions the view, applies the style
 * through isYellowStyle and fades the view in. Once the fade-in ends, it schedules dismissRunnable
 * for ten seconds later. Tapping the bottle icon logs an event, opens the message screen and
 * dismisses early; dismiss fades out before the fragment removes itself. While the fragment is
 * resumed and visible, color changes from the home tab scroll replace the style colors, and
 * onDestroy drops any pending dismiss.
 */
package com.sl.whale.module.feed.drift.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.addGradientBackgroundCorners
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.util.extension.setMarginLeft
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.util.extension.setTintDrawable
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.module.home.main.track.HomePageTracker
import com.sl.whale.module.home.main.ui.HomeTabScrollListener
import com.selvanix.music.navigator.Navigator

/**
 * @desc 收到漂流瓶时的站内推送提示
 *
 */
class ReceiveBottleNotifyFragment : WhaleUiBaseFragment(), HomeTabScrollListener {


    private var mRootView: View? = null
    /**
     * True only between onResume and onPause; onColorChange uses it to ignore scroll color updates
     * while the fragment is not in front.
     */
    private var mIsFront = false
    private val mHomeUserTrack = HomePageTracker()
    private val mImageBottle: ImageView by lazy { view.findViewById<ImageView>(R.id.iv_drift_bottle) }
    private val mTextBottle: TextView by lazy { view.findViewById<TextView>(R.id.tv_drift_bottle) }
    /**
     * Kept as one instance so onDestroy can remove exactly the callback posted after the fade-in.
     */
    private val dismissRunnable = Runnable { dismiss() }

    override fun onColorChange(startColor: Int, endColor: Int, singleColor: Int) {
        if (mIsFront && isVisible){
            setResourceColor(singleColor, startColor, endColor)
        }
    }

    private fun setResourceColor(singleColor : Int,startColor: Int,endColor: Int){
        mImageBottle.setTintDrawable(R.drawable.icon_drift_bottle,singleColor)
        // Draws a gradient from startColor to endColor; the first corner value is 0 and the other
        // three are 90 dp. Does nothing if the root view is not yet assigned.
        mRootView?.addGradientBackgroundCorners(0, dpToPx(90), dpToPx(90), dpToPx(90), startColor, endColor)
        mTextBottle.setTextColor(singleColor)
    }

    override fun onResume() {
        mIsFront = true
        super.onResume()
    }

    override fun onPause() {
        mIsFront = false
        super.onPause()
    }

    /**
     * Each assignment repaints the icon tint, the text color and the background. The default style
     * uses a black foreground on a two-color gradient; the other uses white on one flat color,
     * because its start and end colors are equal.
     */
    var isYellowStyle : Boolean by observable(true, {
        if (isYellowStyle) {
            setResourceColor(endColor =  Color.parseColor("#FAF851"),startColor = Color.parseColor("#FEBC4C"), singleColor = Color.BLACK)
        } else {
            setResourceColor(endColor = Color.parseColor("#FF007A"),startColor =  Color.parseColor("#FF007A"), singleColor = Color.WHITE)
        }
    })

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_receive_bottle,null)
    }

    override fun onContentViewCreated(contentView: View?) {
        mRootView = contentView
        // New params replace any old ones, so they are set before the margins below rather than
        // after.
        contentView?.layoutParams = FrameLayout.LayoutParams(dpToPx(48), dpToPx(28))
        val top = arguments.getInt("KEY_TOP")
        val left = arguments.getInt("KEY_LEFT")
        // Assigned after mRootView so the setter's setResourceColor call can paint the background.
        // A missing key reads as false, which gives the non-default style.
        isYellowStyle = arguments.getBoolean("KEY_IS_YELLOW_STYLE")
        contentView?.apply { setMarginLeft(left) }
        contentView?.apply { setMarginTop(top) }
        mTextBottle?.typeface = DinTypefaceHolder.typefaceProvider()
        mRootView?.startAlphaAnimation(0f, 1f) {
            // The ten-second auto dismiss starts only after the fade-in finishes.
            mainHandler.postDelayed(dismissRunnable, 10000L)
        }
        mImageBottle.clickWithTrigger {
            mHomeUserTrack.trackHomeEvent("内push点击", hashMapOf("type" to "漂流瓶"))
            // Tab extra 2 selects which tab of the message screen opens.
            Navigator.open("expectopatronum://message").putExtra("tab", 2).go()
            dismiss()
        }
    }


    private fun dismiss() {
        mRootView?.startAlphaAnimation(1f, 0f) {
            removeSelfFragment()
        }
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(dismissRunnable)
        super.onDestroy()
    }
}
