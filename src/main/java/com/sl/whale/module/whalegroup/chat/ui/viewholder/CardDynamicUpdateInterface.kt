/*
 * Declares one hook that asks a card to refresh its dynamic data.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder

/**
 * 动态更新数据接口
 */
interface CardDynamicUpdateInterface {
    fun updateDynamicData()
}
