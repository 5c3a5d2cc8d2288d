/*
 * Turns one danmu record from the server (UserDanmuPO) into a list item, which the LegoBean
 * annotation ties to UserBarrageListBarrageViewHolder. The init block copies the PO's fields over.
 * type, rootCommentId, isPlay, isHide, showHint and bottlePlayed are not copied and keep their
 * defaults until a caller sets them. isUnNormalVideo is worked out on every read, and equals
 * compares only danmuId.
 */
package com.sl.whale.module.userbarragelist.model

import com.sl.whale.module.feed.barrage.model.BarrageInfo
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.VoiceContent
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.userbarragelist.model.resp.UserDanmuPO
import com.sl.whale.module.userbarragelist.ui.viewholder.UserBarrageListBarrageViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = UserBarrageListBarrageViewHolder::class)
class UserDanmuVO(userDanmuPO: UserDanmuPO) : Serializable{

    var productCover: String = ""
    var danmuInfo = BarrageInfo()
    var content: String = ""
    var createTime: String = ""
    var type: Int = 0
    var isPlay: Boolean = false
    var rootCommentId: Long = 0
    var userVideoName: String = ""
    /**
     * Stays true after construction, because init sets it and copies nothing over it.
     */
    var isSelf: Boolean = true
    var user: CommentUserPO = CommentUserPO()
    var thumbuped: Int = 0
    var productId: Long = 0
    var productUserId: Long = 0
    var thumbupCount: Int = 0
    var id: Long = 0
    var replyCount: Int = 0
    var productUserName: String = ""
    var bottlePlayed: Boolean = false

    var visibleType: Int = 0
    var productDeleted: Boolean = false
    var danmuId: Long = 0
    var contentAudio: VoiceContent = VoiceContent()
    var isHide: Boolean = false
    var productInfoVO: NewUserWorkResp? = null
    var deleted: Int = 0

    var showHint: Boolean = false

    val isUnNormalVideo: Boolean
        get() {
            // Private counts only when productInfoVO is present and the viewer is not its owner:
            // with isPrivate 1, user_id 42 and a signed-in userId of "7", the strings differ and
            // this is true; a null productInfoVO is treated as public.
            val isNotPublic = productInfoVO != null && productInfoVO!!.isPrivate == 1 && UserManager.getUser().userId != productInfoVO!!.user_id.toString()
            return productDeleted || isNotPublic// 属于unNormalVideo
        }

    /**
     * Runs after the property initializers, so the first nine assignments repeat the defaults; all
     * but isSelf are then replaced with the PO's values.
     */
    init {
        productCover = ""
        danmuInfo = BarrageInfo()
        content = ""
        contentAudio = VoiceContent()
        createTime = ""
        userVideoName = ""
        user = CommentUserPO()
        productUserName = ""
        isSelf = true
        this.content = userDanmuPO.content
        this.thumbuped = userDanmuPO.thumbuped
        this.productId = userDanmuPO.productId
        this.danmuInfo = userDanmuPO.danmuInfo
        this.productUserId = userDanmuPO.productUserId
        this.deleted = userDanmuPO.deleted
        this.contentAudio = userDanmuPO.contentAudio
        this.createTime = userDanmuPO.createTime
        this.thumbupCount = userDanmuPO.thumbupCount
        this.userVideoName = userDanmuPO.userVideoName
        this.id = userDanmuPO.id
        this.user = userDanmuPO.user
        this.productUserName = userDanmuPO.productUserName
        this.productCover = userDanmuPO.productCover
        this.replyCount = userDanmuPO.replyCount
        this.visibleType = userDanmuPO.visibleType
        this.productDeleted = userDanmuPO.productDeleted
        this.danmuId = userDanmuPO.danmuId
        this.productInfoVO = userDanmuPO.productInfoVO
    }

    /**
     * Two items with the same danmuId are equal whatever else differs, so list lookups and
     * removals match by danmuId; any object that is not a UserDanmuVO falls to identity and is
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserDanmuVO) {
            return super.equals(other)
        }

        return danmuId == other.danmuId
    }
}
