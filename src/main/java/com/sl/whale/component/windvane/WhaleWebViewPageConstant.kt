/*
 * Title-bar mode flag values and a title label for web view pages.
 */
package com.sl.whale.component.windvane

object WhaleWebViewPageConstant {
    const val TITLE_NATIVE = "0" // 显示原生标题栏
    const val TITLE_WEBVIEW = "1" // 显示h5标题栏
    const val BADGE_TITLE = "徽章"
}
