/*
 * Source-retained annotation holding String codes for a group's type.
 */
package com.sl.whale.module.whalegroup.chat.constant

@Retention(AnnotationRetention.SOURCE)
annotation class WhaleGroupType {

    companion object{

        /**
         * 非法取值
         */
        const val NONE = ""

        const val SKY_GROUP = "1"

    }

}
