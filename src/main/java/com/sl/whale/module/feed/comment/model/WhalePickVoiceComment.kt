/*
 * Converts a pick barrage record into a voice comment for the pick view holder, copying its user,
 * audio, id and like state.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.common.util.ShareUtil
import com.sl.whale.module.feed.comment.viewholder.PickVideoCommentViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = PickVideoCommentViewHolder::class)
class WhalePickVoiceComment : WhaleVideoComment {
    constructor() : super()

    constructor(pickBarrage: PickBarragePO) : super() {
        user = pickBarrage.user
        // Null audio keeps the default empty VoiceContent set by the base class.
        pickBarrage.contentAudio?.let {
            mVoiceContent = it
        }
        mCommentId = ShareUtil.parseLongOrZero(pickBarrage.id)
        mIsFav = pickBarrage.thumbUpEd == "1"
        mFavCount = pickBarrage.thumbUpCount
    }
}
