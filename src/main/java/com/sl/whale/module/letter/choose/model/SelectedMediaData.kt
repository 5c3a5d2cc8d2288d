/*
 * Holds one chosen work, plus the list it was picked from (share, like or my), in serializable
 * form.
 */
package com.sl.whale.module.letter.choose.model

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import java.io.Serializable

class SelectedMediaData : Serializable {
    var id: Long = 0
    var title: String = ""
    var fromType = ""
    var userProduct: UserWorkResp? = null

    companion object {
        const val TYPE_SHARE = "share"
        const val TYPE_LIKE = "like"
        const val TYPE_MY = "my"

        fun fromProduct(product: UserWorkResp, from: String): SelectedMediaData {
            return SelectedMediaData().apply {
                // When user_video_name is null or empty, the title falls back to song_title. For
                // example, a null name with song_title "A" gives the title "A".
                title =
                    if (product.user_video_name.isNullOrEmpty()) product.song_title else product.user_video_name.toString()
                fromType = from
                id = product.id
                userProduct = product
            }
        }
    }
}
