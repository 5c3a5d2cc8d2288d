package com.sl.whale.module.whalegroup.chat.emotion

import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean

/**
 * Callback for emotion selection. A system emotion is selected by its path or removed, while a
 * custom emotion is selected as a faved-emotion bean.
 */
interface IEmotionClickListener {
    /**
     * 选中系统表情
     */
    fun onSystemEmotionSelect(path: String)

    /**
     * 移除系统表情
     */
    fun onSystemEmotionRemove()

    /**
     * 选中自定义表情
     */
    fun onSelfEmotionSelect(data: WhaleGroupFavedEmotionBean)
}
