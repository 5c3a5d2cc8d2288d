/*
 * Source-retained annotation whose companion holds the Int codes 0 to 4 for the chat input mode:
 * initial, text, audio recording, emoji and extra.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupChatInputType {

    companion object {

        /**
         * 初始态
         */
        const val INIT = 0

        /**
         * 文字
         */
        const val TEXT = 1

        /**
         * 录音
         */
        const val AUDIO = 2

        /**
         * 表情
         */
        const val EMOJI = 3

        /**
         * 更多
         */
        const val EXTRA = 4

    }

}
