/*
 * Carries a url, timeStamp and key, and its equality depends on key alone.
 */
package com.sl.whale.module.home.main.model

import android.text.TextUtils

import java.io.Serializable

class XiamiGuideData : java.io.Serializable {
    var url: String? = null
    var timeStamp: String? = null
    var key: String? = null

    /**
     * Equal only when other is an XiamiGuideData whose key is non-empty and matches this key. url
     * and timeStamp are ignored, and a null or empty key on other always gives false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is XiamiGuideData) {
            false
        } else if (TextUtils.isEmpty(other.key)) {
            false
        } else other.key == key
    }
}
