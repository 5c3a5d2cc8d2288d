package com.sl.whale.module.feed.list.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.selvanix.music.ktx.core.KtxContext

/**
 * Shared by the follow tab's container and its feed (activity scope): the feed reports whether
 * the people I follow have any works; when not, the container shows recommended users instead.
 */
class WhaleFollowFeedContainerViewModel : KtxContext() {

    val emptyState = MutableLiveData<Boolean>()

    /** Set from any thread; the container reacts only when the value changes. */
    fun setEmptyState(empty: Boolean) {
        if (emptyState.value != empty) {
            emptyState.postValue(empty)
        }
    }
}
