/*
 * Holds a user's level, experience, unread-message count and red-packet value, all read by Gson
 * from the snake_case keys in @SerializedName. Most fields are private with no getter, so Gson
 * sets them by reflection and only toString exposes them. WalletInfo extends this class.
 */
package com.sl.whale.module.profile.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

open class UserLevelInfo {

    /**
     * 新用户指示器（0，老用户，1，发现即新用户,2, 评论即新用户）
     */
    @SerializedName("new_user")
    private var newUser = 1

    /**
     * 用户等级
     */
    @SerializedName("userLevel")
    var userLevel = "0"
        private set

    /**
     * 用户等级经验值
     */
    @SerializedName("user_exp")
    private var userExp = "0.1"

    /**
     * 下一等级所需经验值
     */
    @SerializedName("user_exp_next_level")
    private var userExpNextLevel = "0"

    /**
     * 当前等级所需经验值
     */
    @SerializedName("user_exp_current_level")
    private var userExpCurrentLevel = "0"

    /**
     * 用户最大等级
     */
    @SerializedName("user_max_level")
    private var userMaxLevel = "0"

    /**
     * 当前等级称呼
     */
    @SerializedName("user_level_title")
    private var userLevelTitle = "修音小弱鸡"

    /**
     * 未读消息数
     */
    @SerializedName("new_messages")
    var newMessages = "0"
        private set

    /**
     * 当前应该开哪个红包 ID, claim_type, 0 - 不弹, 1系统帥哥,2 -新手礼包,3 系统美女,
     */
    @SerializedName("current_red_packet")
    private var currentRedPacket = ""

    /**
     * The plain negation of isUserExpDefault: true once userExp holds anything other than "0.1".
     */
    val hasUserExp: Boolean
        get() = !isUserExpDefault

    /**
     * An exact string match, so "0.10" or "0" count as real experience and only the literal "0.1"
     * counts as default.
     */
    val isUserExpDefault: Boolean
        get() = "0.1" == userExp

    override fun toString(): String {
        val gson = Gson()
        val toJson = gson.toJson(this)
        return toJson
    }
}
