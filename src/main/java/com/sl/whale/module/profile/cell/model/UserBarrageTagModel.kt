/*
 * Serializable data for a barrage tag chip, drawn by WhaleUserBarrageTagViewHolder, with an
 * optional click action and two fixed tag ids.
 */
package com.sl.whale.module.profile.cell.model

import android.text.TextUtils
import com.sl.whale.module.profile.cell.viewholder.WhaleUserBarrageTagViewHolder
import com.selvanix.music.uikit.LegoBean
import java.io.Serializable

@LegoBean(vhClass = WhaleUserBarrageTagViewHolder::class)
class UserBarrageTagModel : Serializable {

    var tagString: String = ""
    var num: String = ""
    var id: Int = -1
    var isSelect = false
    var action: ((UserBarrageTagModel) -> Unit)? = null

    companion object {
        const val BARRAGE_TAG_ID_ALL = 0
        const val BARRAGE_TAG_ID_PICK = 1
    }

    /**
     * Two tags with the same text and id are equal whatever their num, isSelect or action. Any
     * other type falls back to identity through super.equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is UserBarrageTagModel) {
            TextUtils.equals(tagString, other.tagString) &&
                    id == other.id
        } else {
            super.equals(other)
        }
    }
}
