/*
 * Carries a phone-binding status code together with the page it came from, which is assigned after
 * construction through pageSource. The page checks compare pageSource by exact string match
 * against the fixed labels in the companion object, so any other value, including the empty
 * default, matches neither group.
 */
package com.sl.whale.module.bindphone.event

/** 手机号绑定状态
 *  记录绑定手机号的状态 bindPhoneStatus 及页面来源 pageSource
 */
class BindPhoneEvent(val bindPhoneStatus: Int) {

    // 页面来源（视频播放页_弹框,视频播放页_评论页,视频播放页_横幅,个人中心页_弹框,个人中心页_横幅,侧边栏页,视频播放页_分享)
    var pageSource: String = ""

    companion object {
        private const val VIDEO_PLAY_PAGE_POPUP = "视频播放页_弹框"
        private const val VIDEO_PLAY_PAGE_COMMENT = "视频播放页_评论页"
        private const val VIDEO_PLAY_PAGE_BANNER = "视频播放页_横幅"
        private const val USER_CENTER_PAGE_POPUP = "个人中心页_弹框"
        private const val USER_CENTER_PAGE_BANNER = "个人中心页_横幅"
        private const val SIDE_BAR_PAGE = "侧边栏页"
        private const val VIDEO_PLAY_PAGE_SHARE = "视频播放页_分享"
    }

    /**
     * Only status codes 0 and 2 have named checks; any other code has to be compared with
     * bindPhoneStatus directly.
     */
    val isStatusInitial get() = bindPhoneStatus == 0
    val isStatusTwo get() = bindPhoneStatus == 2

    /** 来源是否为视频播放页或侧边栏页
     */
    fun isVideoPlayerOrSidebarPage() =
        pageSource == VIDEO_PLAY_PAGE_POPUP
                || pageSource == VIDEO_PLAY_PAGE_COMMENT
                || pageSource == VIDEO_PLAY_PAGE_BANNER
                || pageSource == SIDE_BAR_PAGE
                || pageSource == VIDEO_PLAY_PAGE_SHARE

    fun isUserCenterPage() =
            pageSource == USER_CENTER_PAGE_POPUP
                    || pageSource == USER_CENTER_PAGE_BANNER
}
