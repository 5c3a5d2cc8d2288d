/*
 * Source-retained annotation holding the Int codes for whether joining a group needs an
 * application.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupJoinLimitType {
    companion object {
        /**
         * 加群无限制
         */
        const val NO_LIMIT = 1

        /**
         * DEFAULT has the same value as NO_LIMIT, which is 1.
         */
        const val DEFAULT = 1

        /**
         * 需要申请
         */
        const val LIMIT_APPLY = 2

    }
}
