/*
 * Runs a supplied WhaleGroupChatLogicAction on each message passed to doProcess; subclasses that
 * override doProcess must call super, as @CallSuper requires, or the action never runs.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import android.support.annotation.CallSuper
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.IWhaleGroupChatLogicProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.WhaleGroupChatLogicAction

abstract class WhaleGroupChatActionProcessor(private val action: WhaleGroupChatLogicAction) : IWhaleGroupChatLogicProcessor {

    @CallSuper
    override fun doProcess(data: XIMWhaleMessageEntity) {
        action.run(data)
    }

}
