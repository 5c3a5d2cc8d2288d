/*
 * Reuses the follower response fields as a list item that LegoBean binds to WhaleAtUserViewHolder.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserViewHolder
import com.sl.whale.module.profile.model.resp.UserFollowerResp
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleAtUserViewHolder::class)
class WhaleAtUserModel : UserFollowerResp()
