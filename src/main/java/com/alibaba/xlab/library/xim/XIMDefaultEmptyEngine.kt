/*
 * Placeholder engine used when no real engine is installed. Init, release and listener calls do
 * nothing, status always reports finished, and the services come from default implementations. The
 * center starts with it and falls back to it in removeEngine, so callers always have an engine to
 * delegate to.
 */
package com.alibaba.xlab.library.xim

import android.content.Context
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.config.IXIMConfig
import com.alibaba.xlab.library.xim.default_.DefaultAuthService
import com.alibaba.xlab.library.xim.default_.DefaultConvService
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.listener.IXIMEngineListener

/**
 * 空引擎
 */
class XIMDefaultEmptyEngine : IXIMEngine<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity> {
    /**
     * An anonymous config object whose domain and bizType getters return blank strings.
     */
    override val config by com.selvanix.music.ktx.core.lazyLoad {
        object : IXIMConfig {
            override val domain: String
                get() = ""

            override val bizType: String
                get() = ""
        }
    }

    /**
     * 初始化
     */
    override fun init(context: Context) {

    }

    override val authService: IXIMAuthService<XIMWhaleUserEntity> by com.selvanix.music.ktx.core.lazyLoad{DefaultAuthService()}

    override fun release(successAction: (() -> Unit)?, failureAction: ((code: Int, msg: String?) -> Unit)?) {

    }

    /**
     * Held privately and exposed through conversationService, whose declared type is the generic
     * service interface.
     */
    private val convService by com.selvanix.music.ktx.core.lazyLoad{DefaultConvService()}

    override val conversationService: IXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>
        get() = convService

    /**
     * Always true, so the center reports ready even before a real engine is set.
     */
    override fun hasInitFinished(): Boolean {
        return true
    }

    override fun addListener(listener: IXIMEngineListener) {
        // empty => ignore
    }

    override fun removeListener(listener: IXIMEngineListener) {
        // empty => ignore
    }

}
