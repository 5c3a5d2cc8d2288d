/*
 * A serializable card payload for one linked object, where every field is nullable and defaults to
 * an empty string.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import java.io.Serializable

data class ProductContent(
        var objectType: String? = "",
        var objectId: String? = "",
        var title: String? = "",
        var subTitle: String? = "",
        var coverUrl: String? = "",
        var linkUrl: String? = "", //跳转的深链接
        var audioUrl: String? = "" //用来听的音频链接
) : Serializable
