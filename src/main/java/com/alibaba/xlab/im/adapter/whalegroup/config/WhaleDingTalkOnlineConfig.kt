/*
 * Supplies the online environment's values for IWhaleDingTalkConfig as constant getters;
 * WhaleConfigProvider returns it for env 2 and for every env other than 1.
 */
package com.alibaba.xlab.im.adapter.whalegroup.config

import com.alibaba.android.ark.AIMMediaHostType

class WhaleDingTalkOnlineConfig : IWhaleDingTalkConfig {

    override val bizType: String
        get() = "whalegroup"

    override val appKey: String
        get() = "YOUR_APP_KEY"

    override val domain: String
        get() = "whalegroup"

    /**
     * Differs from the pre config only in the three server and media addresses.
     */
    override val longLinkServerAddress: String
        get() = "tls-whalegroup.dingtalk.com:443"

    override val fileUploadServerAddress: String
        get() = "lws-short-whalegroup.dingtalk.com:443"

    override val mediaHostAddress: String
        get() = "https://impaas-static.dingtalk.com"

    override val serviceId: String
        get() = "accs-impaas"

    override val mediaHostType: AIMMediaHostType
        get() = AIMMediaHostType.MEDIA_HOST_TYPE_AUTH
}
