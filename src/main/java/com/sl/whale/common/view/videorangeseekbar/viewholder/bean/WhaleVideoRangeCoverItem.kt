/*
 * Data for one seek-bar cover, holding either a Bitmap or an image URL. Each one-argument
 * constructor fills one source and clears the other, and imageUrl can be set only through a
 * constructor.
 */
package com.sl.whale.common.view.videorangeseekbar.viewholder.bean

import android.graphics.Bitmap
import com.sl.whale.common.view.videorangeseekbar.viewholder.WhaleVideoRangeCoverViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleVideoRangeCoverViewHolder::class)
class WhaleVideoRangeCoverItem {

    var cover : Bitmap? = null

    var imageUrl : String? = null
        private set

    constructor()

    constructor(cover: Bitmap?) {
        this.cover = cover
        this.imageUrl = null
    }

    constructor(imageUrl: String?) {
        this.imageUrl = imageUrl
        this.cover = null
    }

}
