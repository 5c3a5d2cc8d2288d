/*
 * Holds two LiveData streams: one pairs a WhaleCommentChooseFriendState with a string, and the
 * other carries a WhaleAtUserModel; nothing in this class posts to them.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.sl.whale.module.feed.comment.ui.WhaleCommentChooseFriendState
import com.selvanix.music.ktx.core.KtxContext

class WhaleAtUserViewModel : KtxContext() {

    val friendChooseLiveData: MutableLiveData<Pair<WhaleCommentChooseFriendState, String>> = MutableLiveData()

    val atUserLiveData: MutableLiveData<WhaleAtUserModel> = MutableLiveData()
}
