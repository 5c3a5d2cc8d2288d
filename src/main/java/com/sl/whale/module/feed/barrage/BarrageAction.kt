/*
 * Source-retained annotation for barrage action ints; its companion lists the allowed codes 0
 * through 3.
 */
package com.sl.whale.module.feed.barrage

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class BarrageAction {
    companion object {
        const val NO_ACTION = 0//不可跳转
        const val SEEK = 1 //跳转
        const val SOLO = 2//PK
        const val PICK = 3//精选
    }

}
