/*
 * Source-retained annotation whose companion lists the Int states of the chat's bottom area as it
 * moves between the input-method state and the back-panel state, with a transitional state each
 * way.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupBottomExpandState {

    companion object {
        /**
         * 初始态，什么也没做
         */
        const val INIT = 0

        /**
         * 正在从输入法态切后面板态
         */
        const val EXPANDING = 1

        /**
         * 后面板态
         */
        const val EXPAND = 2

        /**
         * 正在从后面板态切输入法态
         */
        const val COLLAPSING = 3

        /**
         * 输入法态
         */
        const val COLLAPSE = 4
    }

}
