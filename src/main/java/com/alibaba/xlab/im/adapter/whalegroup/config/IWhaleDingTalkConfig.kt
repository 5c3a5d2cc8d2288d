/*
 * Extends IXIMConfig with the settings an environment must supply: app key, three server
 * addresses, service id and media host type.
 */
package com.alibaba.xlab.im.adapter.whalegroup.config

import com.alibaba.android.ark.AIMMediaHostType
import com.alibaba.xlab.library.xim.config.IXIMConfig

interface IWhaleDingTalkConfig : IXIMConfig {

    val appKey: String

    val longLinkServerAddress: String

    val fileUploadServerAddress: String

    val mediaHostAddress: String

    val serviceId : String

    val mediaHostType : AIMMediaHostType
}
