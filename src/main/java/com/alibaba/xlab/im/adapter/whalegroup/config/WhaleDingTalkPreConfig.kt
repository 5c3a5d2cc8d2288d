/*
 * Supplies the pre environment's values for IWhaleDingTalkConfig as constant getters;
 * WhaleConfigProvider returns it only when ApiEnv reports 1.
 */
package com.alibaba.xlab.im.adapter.whalegroup.config

import com.alibaba.android.ark.AIMMediaHostType

class WhaleDingTalkPreConfig : IWhaleDingTalkConfig {

    override val bizType: String
        get() = "whalegroup"

    override val appKey: String
        get() = "YOUR_APP_KEY"

    override val domain: String
        get() = "whalegroup"

    /**
     * bizType, appKey, domain, serviceId and mediaHostType match the online config; only the three
     * addresses from here on differ.
     */
    override val longLinkServerAddress: String
        get() = "pre-panama-long.dingtalk.com:443"

    override val fileUploadServerAddress: String
        get() = "lws://lws-short-pre-impaas.dingtalk.com:443"

    override val mediaHostAddress: String
        get() = "https://pre-down-impaas.dingtalk.com"

    override val serviceId: String
        get() = "accs-impaas"

    override val mediaHostType: AIMMediaHostType
        get() = AIMMediaHostType.MEDIA_HOST_TYPE_AUTH
}
