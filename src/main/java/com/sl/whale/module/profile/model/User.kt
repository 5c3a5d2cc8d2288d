/*
 * Holds one user's profile, filled by Gson from the JSON keys named in each @SerializedName. It is
 * Serializable so a whole User can travel as one object, and it is open so that types such as
 * UserHomePO reuse every field. Any nested object held here must also be Serializable, or Java
 * serialization of the User fails. Fields with no @SerializedName (zodiac, isNewRegister, tags)
 * are matched by their own property names under Gson's default naming.
 */
package com.sl.whale.module.profile.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import java.io.Serializable

open class User : Serializable {

    /**
     * 用户名
     */
    @SerializedName("name")
    var name: String? = ""

    /**
     * 标记是否删除
     */
    @SerializedName("deleted")
    var deleted: String? = ""

    /**
     * 0男1女
     */
    @SerializedName("gender")
    var gender: Int = 0

    /**
     * 用户登入token
     */
    @SerializedName("token")
    var token: String? = ""

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    var createTime: Long = 0

    /**
     * 用户id
     */
    @SerializedName("userId")
    var userid: String? = ""

    /**
     * 生日
     */
    @SerializedName("birth")
    var birth: String? = ""

    /**
     * 一句短话
     */
    @SerializedName("slogan")
    var slogan: String? = ""

    /**
     * 星座
     */
    var zodiac: String = ""

    /**
     * 获取的城市
     */
    @SerializedName("currentCity")
    var currentCity: String? = ""

    /**
     * Read from the JSON key uniqId and printed by toString; nothing else in this class uses it.
     */
    @SerializedName("uniqId")
    var uniqId: String? = ""

    /**
     * Stored as an Int, not a Boolean, so callers compare numbers when reading it.
     */
    @SerializedName("uniqIdChanged")
    var uniqIdChanged: Int = 0

    /**
     * 关注数
     */
    @SerializedName("concernCount")
    var concernCount: Int = 0

    /**
     * 粉丝数量
     */
    @SerializedName("concernFansCount")
    var concernFansCount: Int = 0

    /**
     * 点赞数量
     */
    @SerializedName("thumbupCount")
    var thumbUpCount: Int = 0

    /**
     * 点赞用户数
     */
    @SerializedName("thumbupCountVO")
    var thumbupCountVO: ThumbupCountVO? = null

    /**
     * 0，不是，1关注 2互关
     */
    @SerializedName("isConcerned")
    var is_concerned: Int? = null


    /**
     * 头像resource
     */
    @SerializedName("headFile")
    var headFile: String? = ""

    /**
     * 语音记录最大时间
     */
    @SerializedName("barrageRecordMaxDuration")
    var barrageRecordMaxDuration: Int = 0

    /**
     * 语音弹幕皮肤
     */
    @SerializedName("barrageSkinId")
    var barrageSkinId: Int = 0


    /**
     * Nullable, so null stays distinct from an explicit false when the key never arrived.
     */
    @SerializedName("newUserFlag")
    var newUserFlag: Boolean? = null


    /**
     * 是否首次注册0：否1：注册首页
     */
    @SerializedName("newRegister")
    var newRegister: Int = 0

    /**
     * 真实关注数量
     */
    @SerializedName("realFollowCount")
    var realFollowCount: Int = 0

    /**
     * 本音关注数量
     */
    @SerializedName("followCount")
    var followCount: Int = 0

    /**
     * 队友表态绑定关系 （-1:我是陌生人, 0: 互关函粉, 1:我关注队友, 2: 队友关注我）
     */
    @SerializedName("defriendFlag")
    var defriendFlag: Int = 0

    /**
     * 产品数量
     */
    @SerializedName("productCount")
    var productCount: Long = 0

    /**
     * 点赞数量
     */
    @SerializedName("thumbupLikeCount")
    var thumbupLikeCount: Long = 0

    /**
     * Starts at 1, unlike the other Int counters here, which start at 0.
     */
    @SerializedName("bindPhone")
    var bind_phone: Int = 1

    @SerializedName("identityRole")
    var identityRole: Int = 0

    @SerializedName("identityLabels")
    var identityLabels: MutableList<IdentityLabel>? = null

    /**
     * Starts as an empty UserSuperGroupModel whose strings are all "", so reading group.groupId
     * needs no null check until JSON assigns something else.
     */
    @SerializedName("group")
    var group: UserSuperGroupModel = UserSuperGroupModel()

    /**
     * 0-普通用户，1-新用户
     */
    var isNewRegister: Int? = null

    /**
     * 标签列表
     */
    var tags: MutableList<UserTag>? = null


    /**
     * Maps the JSON key danmuTabRedDot and is included in toString.
     */
    @SerializedName("danmuTabRedDot")
    var danmuTabRedDot: Boolean = false

    /**
     * Unlike danmuTabRedDot, this count is left out of toString.
     */
    @SerializedName("danmuCount")
    var danmuCount: Int = 0

    /**
     * The property name differs from the JSON key autoSendDanmuBottle, so lookups by name must use
     * the key. It is nullable but starts at 0.
     */
    @SerializedName("autoSendDanmuBottle")
    var autoSendBottleOpen: Int? = 0


    /**
     * Filled from the key danmuBottle. Because of the private setter, outside code can only read
     * it, and Gson assigns it by reflection.
     */
    @SerializedName("danmuBottle")
    var barrageBottleCount: BarrageBottleCount? = null
        private set

    /**
     * Prints most fields, including nested objects through their own toString. It leaves out
     * zodiac, newUserFlag, identityRole, identityLabels, group, isNewRegister, tags, danmuCount
     * and autoSendBottleOpen, so users that differ only in those print the same.
     */
    override fun toString(): String {
        return "User(name=$name, gender=$gender, deleted=$deleted, token=$token, createTime=$createTime, userid=$userid, birth=$birth, slogan=$slogan, currentCity=$currentCity, uniqId=$uniqId, uniqIdChanged=$uniqIdChanged, concernCount=$concernCount, concernFansCount=$concernFansCount, thumbUpCount=$thumbUpCount, is_concerned=$is_concerned, headFile=$headFile, barrageRecordMaxDuration=$barrageRecordMaxDuration, barrageSkinId=$barrageSkinId, newRegister=$newRegister, realFollowCount=$realFollowCount, followCount=$followCount, defriendFlag=$defriendFlag, productCount=$productCount, thumbupLikeCount=$thumbupLikeCount, bind_phone=$bind_phone, barrageBottleCount=$barrageBottleCount, danmuTabRedDot=$danmuTabRedDot,thumbupCountVO=$thumbupCountVO)"
    }

}
