/*
 * Song row for the order-song list, drawn by WhaleOrderSongViewHolder through LegoBean. It adds
 * two display fields to the search song fields.
 */
package com.sl.whale.module.home.songchoose.model.resp

import com.sl.whale.module.home.songchoose.viewholder.WhaleOrderSongViewHolder
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleOrderSongViewHolder::class)
class WhaleSongResp: WhaleSearchSongResp()  {
    var showSingCount: Boolean = false
    var pageName: String = ""
}
