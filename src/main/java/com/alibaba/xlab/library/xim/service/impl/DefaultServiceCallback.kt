/*
 * Fallback callback that AbsXIMService uses before init, reporting an empty domain and bizType.
 */
package com.alibaba.xlab.library.xim.service.impl

import com.alibaba.xlab.library.xim.service.IXIMServiceCallback

class DefaultServiceCallback : IXIMServiceCallback {
    override val domain: String
        get() = ""

    override val bizType: String
        get() = ""
}
