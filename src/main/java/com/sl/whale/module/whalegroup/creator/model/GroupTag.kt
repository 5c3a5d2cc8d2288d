/*
 * Selectable group tag with a mutable selection flag; the companion exposes the id reserved for
 * the select-all entry.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.sl.whale.common.base.BaseModel

data class GroupTag(
        var tagId: String? = "",
        var tagName: String? = "",
        var isSelect: Boolean = false
) : BaseModel{
        companion object{
                /**
                 * Private var, so only this companion can change it; callers read "0" through
                 * getSelectAllId().
                 */
                private var SELECT_ALL_ID:String="0"

                fun getSelectAllId(): String {
                        return SELECT_ALL_ID
                }
        }
}
