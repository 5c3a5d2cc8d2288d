/*
 * Builds in-app routing links that open a web page. Each link wraps a link from the H5 config in a
 * fixed scheme, with a url parameter followed by the page title. The strings are built once, when
 * the companion is first used, so a later change to the H5 config is not picked up, and each
 * getter only returns its cached string.
 */
package com.sl.whale.module.profile.util

import com.sl.whale.config.h5.H5UrlManager

/**
 * 各说明页面的内链，链接地址取自H5配置
 */
class ProfileLinks {
    companion object {

        /**
         * Pattern shared by all five links: the scheme, then the url read from the H5 config key,
         * then the page title.
         */
        private val originalMusicGuideUrl = "expectopatronum://web" +
                "?url=" + H5UrlManager.getH5Link("original_music_link") +
                "&title=原创音乐上传指引"

        private val copyrightGuideUrl = "expectopatronum://web" +
                "?url=" + H5UrlManager.getH5Link("copyright_protection_link") +
                "&title=版权保护投诉指引"

        private val communityRulesUrl = "expectopatronum://web" +
                "?url=" + H5UrlManager.getH5Link("community_conventions_link") +
                "&title=社区公约"

        private val privacyPolicyUrl = "expectopatronum://web" +
                "?url=" + H5UrlManager.getH5Link("privacy_policy_link") +
                "&title=隐私政策"

        private val userAgreementUrl = "expectopatronum://web" +
                "?url=" + H5UrlManager.getH5Link("user_agreement_link") +
                "&title=用户协议"

        /**
         * 原创音乐上传指引
         */
        fun getOriginalMusicGuideUrl(): String {
            return originalMusicGuideUrl
        }

        /**
         * 版权保护投诉指引
         */
        fun getCopyrightGuideUrl(): String {
            return copyrightGuideUrl
        }

        /**
         * 社区公约
         */
        fun getCommunityRulesUrl(): String {
            return communityRulesUrl
        }

        /**
         * 隐私政策
         */
        fun getPrivacyPolicyUrl(): String {
            return privacyPolicyUrl
        }

        /**
         * 用户协议
         */
        fun getUserAgreementUrl(): String {
            return userAgreementUrl
        }
    }
}
