/*
 * Describes a configuration by its message domain and business type identifiers.
 */
package com.alibaba.xlab.library.xim.config

interface IXIMConfig {
    /**
     * 消息所属的域名标识
     */
    val domain: String

    /**
     * 消息所属的业务标识
     */
    val bizType: String
}
