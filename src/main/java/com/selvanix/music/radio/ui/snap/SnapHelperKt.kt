/*
 * Attaches the snap helper to this RecyclerView, then adds a SnapOnScrollListener that reports
 * snap positions to the listener, checking on every scroll by default.
 */
package com.selvanix.music.radio.ui.snap

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper

fun RecyclerView.attachSnapHelperWithListener(snapHelper: SnapHelper,
                                              onSnapPositionChangeListener: OnSnapPositionChangeListener,
                                              behavior: SnapOnScrollListener.Behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL) {
    snapHelper.attachToRecyclerView(this)
    val snapOnScrollListener = SnapOnScrollListener(snapHelper, onSnapPositionChangeListener, behavior)
    addOnScrollListener(snapOnScrollListener)
}
