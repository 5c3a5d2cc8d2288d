/*
 * Groups four source-retained annotations whose companions hold Int codes: a jump action, an
 * action for the group view, a group's activity status, and the status of a recommendation record.
 * The annotations declare no members of their own. Their codes overlap, so a value such as 1 means
 * something different in each annotation and must be read against the one it came from.
 */
package com.sl.whale.module.whalegroup.chat.constant

object WhaleGroupConstant {

    /**
     * NO_ACTION is 0 both here and in GroupViewAction, but SHOW_FIRST_WELCOME_GUIDE shares its
     * value 1 with GroupViewAction.SHOW_COMPLETE_ACTIVE_TARGET.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class JumpAction {
        companion object {
            /**
             * 啥也不干
             */
            const val NO_ACTION = 0

            /**
             * 显示首次加入引导
             */
            const val SHOW_FIRST_WELCOME_GUIDE = 1
        }


    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class GroupViewAction {
        companion object {
            /**
             * 啥也不干
             */
            const val NO_ACTION = 0

            /**
             * 显示完成活跃提升引导和入口点
             */
            const val SHOW_COMPLETE_ACTIVE_TARGET = 1

            /**
             * 显示首次自动加入引导
             */
            const val SHOW_FIRST_AUTO_JOIN_GUIDE = 2

            /**
             * 干掉首次自动加入引导
             */
            const val DISMISS_FIRST_AUTO_JOIN_GUIDE = 3

            /**
             * 切到聊天界面
             */
            const val SWITCH_TO_CHAT = 4
        }


    }

    /**
     * The status codes go from locked (0) through active (1) to complete (2).
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GroupActiveStatus {
        companion object {
            /**
             * 锁定状态
             */
            const val LOCK = 0

            /**
             * 活跃中
             */
            const val DOING = 1

            /**
             * 完成活跃状态
             */
            const val COMPLETE = 2


        }
    }

    /**
     * NONE (0) means there is no record. The other two codes both mean a record exists and differ
     * only in whether a chance remains.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GroupRecommendRecordStatus {
        companion object {
            /**
             * 没有该条记录
             */
            const val NONE = 0

            /**
             * 有记录，还有机会
             */
            const val HAS_CHANCE = 1

            /**
             * 有记录，没机会了
             */
            const val HAS_NO_CHANCE = 2


        }
    }

}
