/*
 * Describes a drift bottle sent to a user: the bottle, its sender and an activity source, filled
 * from JSON keys. Bottle and sender cannot be assigned from outside the class.
 * isProductDriftBottle classifies the bottle by its type string.
 */
package com.sl.whale.module.feed.drift.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DriftBottleData : Serializable {
    var bottle: Bottle? = null
        private set
    var sender: Sender? = null
        private set
    @SerializedName("activity_source")
    var activitySource: String? = null

    /**
     * A type of "1" marks a product bottle. A null bottle gives false, since
     * TextUtils.equals(null, "1") is false.
     */
    fun isProductDriftBottle(): Boolean {
        return TextUtils.equals(bottle?.type, "1")
    }

    class Bottle : Serializable {
        var id: String = ""
        var type: String = ""
        @SerializedName("product_id")
        val productId: String = ""
        val commentId: String = ""
        val path: String = ""
        @SerializedName("show_duration")
        val duration: String = ""
    }

    /**
     * Each sender field stays null when its JSON key, such as userid or user_head, is missing.
     */
    class Sender : Serializable {
        @SerializedName("userid")
        var userId: String? = null
        @SerializedName("name")
        var name: String? = null
        @SerializedName("user_head")
        var userHead: String? = null
        @SerializedName("gender")
        var gender: String? = null
    }
}
