/*
 * Paging adapter that can hold back binding until one pending position has bound: while a position
 * is pending, binds at any other position are skipped, and once it binds the value resets to -1 so
 * every position binds again.
 */
package com.sl.whale.module.feed.list.ui

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.uikit.lego.viewholder.LegoViewHolder

class RetryPagedListAdapter(retry: Runnable) : PagedListAdapter(retry) {

    /**
     * Starts at 0, so only position 0 binds until it has bound once; -1 means bind all.
     */
    private var pendingPosition = 0

    fun setPendingPosition(position: Int) {
        pendingPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    //有待绑定位置时只绑定该位置，绑定后恢复为全部绑定
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (pendingPosition == -1 || pendingPosition == position) {
            super.onBindViewHolder(holder, position)
            if (pendingPosition == position) {
                pendingPosition = -1
            }
        }
    }
}
