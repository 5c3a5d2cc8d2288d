/*
 * Binary-retained annotation whose companion holds the chat attention tip type.
 */
package com.sl.whale.module.letter.chat.model

@Retention(AnnotationRetention.BINARY)
annotation class WhaleChatTipModel {
    companion object {
        //提交带私信发送状态的tip
        const val CHAT_ATTENTION_TIP = 2
    }
}
