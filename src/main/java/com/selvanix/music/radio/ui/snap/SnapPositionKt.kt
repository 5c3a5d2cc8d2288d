/*
 * Gives the adapter position of the view the snap helper would snap to, or NO_POSITION without a
 * layout manager or snap view.
 */
package com.selvanix.music.radio.ui.snap

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
