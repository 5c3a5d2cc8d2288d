/*
 * Opens the user detail page when a comment's avatar is clicked, sending the comment's showType as
 * targetId; the held value must be a CommentVO, because onClick casts it.
 */
package com.sl.whale.module.message.ui

import android.view.View
import com.sl.whale.module.message.model.CommentVO
import com.selvanix.music.navigator.Navigator

internal class UserAvatarClickListener(private val comment: Any) : View.OnClickListener{
    override fun onClick(it: View) {
        Navigator.of("expectopatronum://userDetailPage")
                .putExtra("targetId", ((comment as CommentVO).showType))
                .putExtra("from", "Page_消息页评论页")
                .go()
    }
}
