/*
 * Serializable list item that carries only a title and is bound to WhaleAtUserTitleViewHolder
 * through LegoBean.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserTitleViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleAtUserTitleViewHolder::class)
class WhaleAtUserTitleModel(var title: String) : Serializable
