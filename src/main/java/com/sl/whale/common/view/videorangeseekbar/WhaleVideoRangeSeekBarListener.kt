/*
 * Callbacks for a drag gesture: handler 0 is left and 1 is right, and positions are fractions from
 * 0 to 1.
 */
package com.sl.whale.common.view.videorangeseekbar

interface WhaleVideoRangeSeekBarListener {


    fun onStartDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float)

    fun onHandlerDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float)

    fun onEndDrag(leftHandlerPercent: Float, rightHandlerPercent: Float)

}
