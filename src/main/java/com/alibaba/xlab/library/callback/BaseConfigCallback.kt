/*
 * Partial IXConfigCallback that supplies the default stringResource.
 */
package com.alibaba.xlab.library.callback

import com.alibaba.xlab.library.config.StringResources

/**
 * 配置回调的基类，默认实现了 StringResources 的能力
 */
abstract class BaseConfigCallback : IXConfigCallback {

    /**
     * Each read builds a new StringResources, so changes made to the returned object are not kept.
     */
    override val stringResource: StringResources
        get() = StringResources()
}
