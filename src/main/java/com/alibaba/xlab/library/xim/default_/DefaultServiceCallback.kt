/*
 * Supplies a service callback whose domain and bizType are both empty strings.
 */
package com.alibaba.xlab.library.xim.default_

import com.alibaba.xlab.library.xim.service.IXIMServiceCallback

class DefaultServiceCallback : IXIMServiceCallback {
    override val domain: String
        get() = ""
    override val bizType: String
        get() = ""
}
