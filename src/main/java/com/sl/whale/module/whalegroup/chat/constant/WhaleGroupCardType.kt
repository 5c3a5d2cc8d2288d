/*
 * Source-retained annotation whose companion holds card-type codes for text, voice, album or
 * camera pictures, product cards, shared or replied barrage and comment cards, and custom
 * emotions.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupCardType {
    /**
     * The codes are Strings, not Ints, so comparisons must use string equality. The values run
     * from "-1" for unknown through "11" with no gaps.
     */
    companion object {
        /**
         * 未知类型
         */
        const val UN_KNOWN = "-1"

        /**
         * 文本
         */
        const val TEXT = "0"

        /**
         * 语音
         */
        const val VOICE = "1"

        /**
         * 直接从相册中选择图片
         */
        const val ALBUM_PIC = "2"

        /**
         * 直接拍照，图片
         */
        const val TAKE_PHOTO = "3"

        /**
         * 我喜欢的
         */
        const val PRODUCT_MY = "4"

        /**
         * 猜你喜欢
         */
        const val PRODUCT_LIKE = "5"

        /**
         * 回流卡片：分享的是弹幕
         */
        const val SHARE_BARRAGE = "6"

        /**
         * 回流卡片：分享的是评论
         */
        const val SHARE_COMMENT = "7"

        /**
         * 自定义表情
         */
        const val SELF_EMOTION = "8"

        /**
         * 回流卡片：回复弹幕
         */
        const val REPLY_BARRAGE = "9"

        /**
         * 回流卡片：回复评论
         */
        const val REPLY_COMMENT = "10"

        /**
         * 产品分享
         */
        const val PRODUCT_SHARE = "11"
    }
}
