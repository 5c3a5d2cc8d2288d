/*
 * Source-retained annotation holding the Int codes for the outcome of a join application.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupJoinApplyResult {
    /**
     * Not applying is -1, so 0 means denied rather than no result. APPLYING is 2 here but 1 in
     * WhaleGroupApplyStatus.
     */
    companion object {
        /**
         * 申请结果，被驳回
         */
        const val DENIED = 0

        /**
         * 申请结果，被同意
         */
        const val APPROVED = 1

        /**
         * 申请审核中
         */
        const val APPLYING = 2

        /**
         * 未申请
         */
        const val NO_APPLY = -1

    }
}
