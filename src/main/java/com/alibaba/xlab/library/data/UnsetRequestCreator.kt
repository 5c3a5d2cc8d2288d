package com.alibaba.xlab.library.data

import com.alibaba.xlab.library.callback.IXRequestCreator
import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import io.reactivex.Observable

/**
 * Placeholder request creator used when none is configured; every request throws.
 */
internal class UnsetRequestCreator : IXRequestCreator {

    /**
     * Throws on every call, so a config without requestCreator fails at the first update request.
     */
    override fun doRequestUpdate(): Observable<XAutoUpdateResp> {
        throw IllegalStateException("请在初始化XAutoUpdate中config时，设置config中的requestCreator")
    }
}
