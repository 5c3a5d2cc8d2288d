/*
 * Holds the search screen's shared state as LiveData. Tag clicks and typed searches end in a
 * navigation, a published searchQuery, or emptyState set to true. state is a plain field switched
 * between showing results and the auto tip, so changes to it are not observed.
 */
package com.sl.whale.module.search.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.module.search.model.WhaleTagModel
import com.sl.whale.module.search.view.WhaleSearchState
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack

class WhaleSearchViewModel : KtxContext() {

    val searchQuery: MutableLiveData<String> = MutableLiveData()
    val autoTipText: MutableLiveData<String> = MutableLiveData()
    val loadingState = MutableLiveData<Boolean>()
    val emptyState = MutableLiveData<Boolean>()

    private var lastQuery = ""

    /**
     * A tag's link takes priority over its name, and the empty state is shown only when both are
     * empty.
     */
    fun onTagClick(model: WhaleTagModel) {
        if (model.link.isNotEmpty()) {
            Navigator.create(model.link).open()
        } else if (model.name.isNotEmpty()) {
            search(model.name)
        } else {
            emptyState.setValue(true)
        }
    }

    fun setEmptyState(value: Boolean) {
        emptyState.setValue(value)
    }

    /**
     * setValue is used, so this must run on the main thread. An empty query publishes nothing to
     * searchQuery.
     */
    fun search(query: String) {
        if (!TextUtils.isEmpty(query)) {
            LogTrack.log("jdoe", query)
            lastQuery = query
            state = WhaleSearchState.SHOW_SEARCH_RESULT
            searchQuery.setValue(query)
        } else {
            emptyState.setValue(true)
        }
    }

    fun showAutoTip(str: String) {
        // postValue allows calls from a background thread. The value reaches observers later,
        // after state has already switched.
        autoTipText.postValue(str)
        state = WhaleSearchState.SHOW_AUTOTIP
    }

    var state = WhaleSearchState.SHOW_AUTOTIP
    val resultCount = MutableLiveData<Int>()

}
