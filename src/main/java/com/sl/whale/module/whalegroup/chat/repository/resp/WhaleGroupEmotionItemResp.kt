/*
 * Emoticon item holding an id, an image URL and a pixel size, each with a zero or empty default.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import android.text.TextUtils

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupEmotionItemResp : Serializable {

    @JSONField(name = "emoticonId")
    var emoticonId: String = ""

    @JSONField(name = "url")
    var url: String = ""

    @JSONField(name = "height")
    var height: Int = 0

    @JSONField(name = "width")
    var width: Int = 0

    /**
     * Two items are equal when their emoticonId strings match, whatever URL or size they carry.
     * For example, items with id "a" and different widths compare equal, so list lookups such as
     * contains or remove find an item by its id.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other is WhaleGroupEmotionItemResp) {
            return TextUtils.equals(emoticonId, other.emoticonId)
        }

        // Any other non-null type falls back to identity comparison.
        return super.equals(other)
    }

}
