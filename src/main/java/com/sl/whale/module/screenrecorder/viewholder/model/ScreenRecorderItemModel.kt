/*
 * Feed item type for screen recorder entries; it adds nothing to FeedVO beyond passing both
 * arguments through, and its annotation links it to ScreenRecorderViewHolder.
 */
package com.sl.whale.module.screenrecorder.viewholder.model

import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.screenrecorder.viewholder.ScreenRecorderViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = ScreenRecorderViewHolder::class)
class ScreenRecorderItemModel(userWorkResp: UserWorkResp, isNeedIgnorePrelude: Boolean)
    : FeedVO(userWorkResp, isNeedIgnorePrelude)
