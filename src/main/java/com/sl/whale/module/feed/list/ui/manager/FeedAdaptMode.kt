/*
 * Lists the three feed layouts, each with the label that describe() prints.
 */
package com.sl.whale.module.feed.list.ui.manager

enum class FeedAdaptMode(val value:String){
    //全屏
    FULL_SCREEN("全屏"),
    //包含状态栏
    WITH_STATUS_BAR("包含状态栏"),
    //不包含bar
    WITHOUT_BAR("不包含bar")
}
