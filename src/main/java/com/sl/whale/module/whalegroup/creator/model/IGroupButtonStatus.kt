/*
 * Reads whether the match and create buttons are shown and how many groups can still be matched.
 */
package com.sl.whale.module.whalegroup.creator.model

interface IGroupButtonStatus {
    /** 是否展示匹配按钮 */
    fun showMatch(): Boolean

    /** 捕鱼者是否可以创建群聊 */
    fun showCreate(): Boolean

    /** 剩余可匹配群聊数量 */
    fun getCanMatchGroupCount(): Int
}
