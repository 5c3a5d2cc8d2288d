/*
 * Gson-mapped record for one danmu in a user's list, the element type of
 * GetUserDanmuListResp.userDanmuVOs. Each property reads the JSON key of the same name and keeps
 * its default when that key is absent. UserDanmuVO copies most of these fields, but
 * childCommentCount, type, isRoot, rootCommentId, replyComments and repliedCommentId are not
 * carried over.
 */
package com.sl.whale.module.userbarragelist.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.barrage.model.BarrageInfo
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.VoiceContent
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp

import java.io.Serializable

class UserDanmuPO : Serializable {
    @SerializedName("childCommentCount")
    var childCommentCount: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("isRoot")
    var isRoot: Int = 0

    @SerializedName("rootCommentId")
    var rootCommentId: Long = 0

    @SerializedName("replyComments")
    var replyComments: List<CommentPO> = listOf()

    @SerializedName("productCover")
    var productCover: String = ""

    @SerializedName("danmuInfo")
    var danmuInfo: BarrageInfo = BarrageInfo()

    @SerializedName("content")
    var content: String = ""

    @SerializedName("createTime")
    var createTime: String = ""

    @SerializedName("userVideoName")
    var userVideoName: String = ""

    @SerializedName("user")
    var user: CommentUserPO = CommentUserPO()

    @SerializedName("thumbuped")
    var thumbuped: Int = 0

    @SerializedName("productId")
    var productId: Long = 0

    @SerializedName("productUserId")
    var productUserId: Long = 0

    @SerializedName("thumbupCount")
    var thumbupCount: Int = 0

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("replyCount")
    var replyCount: Int = 0

    @SerializedName("productUserName")
    var productUserName: String = ""

    @SerializedName("deleted")
    var deleted: Int = 0

    @SerializedName("visibleType")
    var visibleType: Int = 0

    /**
     * Together with the product's isPrivate flag, this decides UserDanmuVO.isUnNormalVideo.
     */
    @SerializedName("productDeleted")
    var productDeleted: Boolean = false

    /**
     * The key that UserDanmuVO uses for equality, separate from id.
     */
    @SerializedName("danmuId")
    var danmuId: Long = 0

    @SerializedName("contentAudio")
    var contentAudio: VoiceContent = VoiceContent()

    @SerializedName("repliedCommentId")
    var repliedCommentId: Long = 0

    /**
     * The only nullable field here; when UserDanmuVO works out isUnNormalVideo, it reads null as a
     * public product.
     */
    @SerializedName("productInfoVO")
    var productInfoVO: NewUserWorkResp? = null
}
