/*
 * Source-retained annotation whose companion holds the Int codes for whether a group can be
 * applied to: 0 available, 1 under review.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupApplyStatus {

    companion object {
        /**
         * 0：可以申请
         */
        const val APPLY_AVAILABLE = 0

        /**
         * 1：申请审核中
         */
        const val APPLYING = 1


    }
}
