/*
 * Gson-mapped barrage entry with audio content, its user, id, order and thumb-up data; counts and
 * flags are strings.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.profile.model.User
import java.io.Serializable

class PickBarragePO : Serializable {
    /**
     * 音频数据
     */
    var contentAudio: VoiceContent? = null
    /**
     * 用户信息
     */
    @SerializedName("userVO")
    var user: User? = null

    /**
     * id and order default to empty yet stay nullable, so a JSON null still lands as null.
     */
    var id: String? = ""
    var order: String? = ""
    /**
     * 评论点赞数量
     */
    @SerializedName("thumbupCount")
    var thumbUpCount: String = ""
    /**
     * 对评论是否有点赞
     */
    @SerializedName("thumbuped")
    var thumbUpEd: String = ""
}
