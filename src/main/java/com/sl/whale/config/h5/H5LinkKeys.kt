package com.sl.whale.config.h5

/**
 * 后台定义的各个 H5 链接的 key
 */
object H5LinkKeys {

    /**
     * Each key here has a fallback URL in H5UrlManager.getDefaultH5Link. A new key needs one there
     * too, or debug builds report it as invalid.
     */
    val keys: List<String> = listOf(
        //邀请好友链接地址
        "invite_friends_link",
        //我的皮肤链接地址
        "skin_management_page_link",
        //参与话题活动地址
        "topic_share_link",
        //我的勋章链接地址
        "badge_list_page_link",
        //如何投稿原创音乐地址
        "original_music_link",
        //版权保护链接地址
        "copyright_protection_link",
        //社区公约链接地址
        "community_conventions_link",
        //隐私政策链接地址
        "privacy_policy_link",
        //用户协议链接地址
        "user_agreement_link",
        // 站外播放 H5
        "out_app_page_link",
        // 扔漂流瓶 H5
        "throw_drift_page_link",
        // 漂流瓶说明 H5
        "drift_bottle_info_page_link",
        // 邀请新用户页面
        "invite_new_user"
    )
}
