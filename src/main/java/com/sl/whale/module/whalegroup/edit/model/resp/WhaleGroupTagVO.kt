/*
 * Single group tag whose equality depends only on tagId, so list lookups such as contains match
 * tags by id.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import android.text.TextUtils
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupTagVO : Serializable {
    @JSONField(name = "tagId")
    var tagId: String = ""

    @JSONField(name = "tagName")
    var tagName: String = ""

    /**
     * Example: tags with tagId 7 named A and B compare equal; any non-tag argument falls back to
     * the identity check of Object.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is WhaleGroupTagVO) {
            TextUtils.equals(tagId, other.tagId)
        } else super.equals(other)
    }
}
