/*
 * Callback interface whose single method receives the current feed, which may be null.
 */
package com.sl.whale.module.feed.list.ui

import com.sl.whale.module.feed.list.model.FeedVO

interface OnCurrentFeedChangeListener {
    fun onFeedChange(feed: FeedVO?)
}
