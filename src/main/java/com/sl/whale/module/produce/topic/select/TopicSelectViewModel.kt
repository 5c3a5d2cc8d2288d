/*
 * Turns the topic input text into UI state. An empty keyword disables confirm, shows the cancel
 * button and switches to recommendations. Any other text enables confirm, shows OK and switches to
 * association search for that keyword.
 */
package com.sl.whale.module.produce.topic.select

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.module.produce.topic.view.WhaleTopicSelectButtonState
import com.sl.whale.module.produce.topic.view.WhaleTopicSelectState
import com.selvanix.music.ktx.core.KtxContext

class TopicSelectViewModel : KtxContext() {

    var selectState = MutableLiveData<Pair<WhaleTopicSelectState, String>>()
        private set

    var confirmEnabled = MutableLiveData<Boolean>()
        private set

    var buttonState = MutableLiveData<WhaleTopicSelectButtonState>()
        private set

    val inputText = MutableLiveData<String>()

    /**
     * All three values are posted, so observers receive them later on the main thread. Text made
     * only of spaces is not empty and takes the association branch.
     */
    fun onInputChanged(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            confirmEnabled.postValue(false)
            buttonState.postValue(WhaleTopicSelectButtonState.CANCEL)
            selectState.postValue(Pair(WhaleTopicSelectState.RECOMMEND, ""))
        } else {
            confirmEnabled.postValue(true)
            buttonState.postValue(WhaleTopicSelectButtonState.OK)
            selectState.postValue(Pair(WhaleTopicSelectState.ASSOCIATE, keyword))
        }
    }
}
