/*
 * A pluggable engine: it has the same calls as the center plus its own configuration, so a center
 * can delegate to it.
 */
package com.alibaba.xlab.library.xim

import com.alibaba.xlab.library.xim.config.IXIMConfig
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMEngine<USER : XIMUserEntity, GROUP : XIMGroupEntity, CONV : XIMConvEntity<USER, MSG>, MSG : XIMMessageEntity<USER>> : IXIMEngineCenter<USER, GROUP, CONV, MSG> {
    /**
     * Per-engine settings; the empty engine returns fixed blank values.
     */
    val config: IXIMConfig
}
