/*
 * Accs message response whose payload is the skin gift for completing a pick task.
 */
package com.sl.whale.module.feed.list.event

import com.sl.whale.component.agoo.model.BaseAccsMessageResp
import com.sl.whale.module.feed.list.model.CompleteTaskSkinGift

class CompletePickTaskAccsMessage : BaseAccsMessageResp<CompleteTaskSkinGift>() {

    /**
     * Null by default, so readers must handle a missing gift.
     */
    override var result: CompleteTaskSkinGift? = null
}
