package com.sl.whale.module.search.model

import com.sl.whale.module.search.view.viewholder.WhaleSearchTitleViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

/**
 * Bound to WhaleSearchTitleViewHolder; paddingBottom defaults to -1, and isFirst and showAll to
 * false.
 */
@LegoBean(vhClass = WhaleSearchTitleViewHolder::class)
class WhaleSearchTitleModel(
        var title: String,
        var url: String,
        var isFirst: Boolean = false,
        var paddingBottom: Int = -1,
        var showAll: Boolean = false,
        /** Space above the title in pixels; not applied when 0 or less. */
        var topMargin: Int = -1
) : Serializable
