/*
 * Declares the checks a drift bottle manager answers; canSendBottle combines them into one send
 * decision.
 */
package com.sl.whale.module.feed.drift.model

/**
 * 漂流瓶管理类，用于组织不同的漂流瓶管理类
 */
interface IBottleInfo {
    /**
     * 用户是否已经发送过漂流瓶
     */
    fun hasBottleSend(): Boolean

    /**
     * 用户是否有剩余漂流瓶可发
     */
    fun hasRemainCount(): Boolean

    /**
     * 是否是自己
     */
    fun isUserSelf(): Boolean

    /**
     * 是否仅自己可见
     */
    fun isOnlySelfVisible(): Boolean

    /**
     * 发送漂流瓶是否Barrage允许
     */
    fun canBarrageSendBottle(): Boolean

    /**
     * 是否可发漂流瓶
     */
    fun canSendBottle(): Boolean {
        // All five checks must pass, and evaluation stops at the first false. The user must be
        // themselves, have sends left, not be self-only visible, not have sent a bottle yet, and
        // barrage must allow it.
        return isUserSelf() && hasRemainCount() && !isOnlySelfVisible() && !hasBottleSend()
                && canBarrageSendBottle()
    }
}
