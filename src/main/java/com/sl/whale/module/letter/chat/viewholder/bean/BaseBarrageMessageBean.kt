/*
 * Holds one barrage message's text, audio link, comment and product ids, and its delete and
 * playing flags.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.model.BaseSecretMessageVO

/**
 * 弹幕消息
 */
open class BaseBarrageMessageBean : BaseSecretMessageVO() {
    var textContent: String? = null
    var audioUrl: String? = null
    /**
     * Set from System.nanoTime() when each instance is built.
     */
    var uniqueKey = System.nanoTime()
    var msgId = 0L
    var commentId: String? = null
    var productId: String? = null
    var isDeleted = false
    var isPlaying = false
    var barrageImgUrl = ""
}
