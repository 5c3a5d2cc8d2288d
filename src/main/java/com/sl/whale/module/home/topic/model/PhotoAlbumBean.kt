/*
 * Serializable photo album entry that LegoBean binds to PhotoAlbumViewHolder; its id defaults to 0
 * and its three text fields default to empty strings, never null.
 */
package com.sl.whale.module.home.topic.model

import com.sl.whale.module.home.topic.viewholder.PhotoAlbumViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = PhotoAlbumViewHolder::class)
class PhotoAlbumBean : Serializable{
    //相册Id
    var albumId : Long = 0
    //相册的存储路径
    var path : String = ""
    //相册的描述
    var des : String = ""
    //相册的标题
    var title : String = ""
}
