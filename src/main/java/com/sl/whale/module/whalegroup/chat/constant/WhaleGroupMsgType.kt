/*
 * Source-retained annotation whose companion holds the Int codes for group chat message types,
 * covering system notifications, custom emotions, product and back-flow cards, member changes, and
 * group info or activity updates.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupMsgType {
    companion object {
        /**
         * Int.MIN_VALUE lies outside every other code here, so it can mark a type that matches
         * none of them.
         */
        const val TYPE_UNSUPPORTED = Int.MIN_VALUE

        /**
         * The codes are not in numeric order. They sit in ranges: 1002-1003, 1201-1202, 1301-1302,
         * 1401, and 2001-2010, with 2006 unused.
         */
        const val TYPE_UPDATE_GROUP_INFO = 1002

        const val TYPE_UPDATE_NOTICE = 1003

        /**
         * 系统消息，直播图文互动，包含图片
         */
        const val TYPE_NOTIFICATION_TEXT_AND_PIC = 1301

        /**
         * 系统消息，直播图文互动，包含产品
         */
        const val TYPE_NOTIFICATION_TEXT_AND_PRODUCT = 1302

        const val TYPE_PRODUCT_CARD = 2001

        const val TYPE_USER_FIRST_ENTER = 2002

        const val TYPE_REMOVE_USER = 2003

        const val TYPE_USER_COME_IN = 2004

        const val TYPE_USER_EXIT = 2005

        /**
         * 自定义表情
         */
        const val TYPE_SELF_EMOTION = 1401

        /**
         * 用户回流产品卡片
         */
        const val TYPE_SHARE_BACK_FLOW_CARD = 2007

        /**
         * 白名单标签更新
         */
        const val TYPE_UPDATE_USER_ROLE = 2008

        /**
         * 邀请用户加入群聊
         */
        const val TYPE_INVITE_USER = 2009

        /**
         * 回复用户回流卡片
         */
        const val TYPE_REPLY_BACK_FLOW_CARD = 2010

        /**
         * 解锁量子群，显示推荐
         */
        const val TYPE_UN_LOCK_GROUP_RECOMMEND = 1201

        /**
         * 群活跃状态发生变化
         */
        const val TYPE_UPDATE_GROUP_ACTIVE_EXP = 1202

    }

}
