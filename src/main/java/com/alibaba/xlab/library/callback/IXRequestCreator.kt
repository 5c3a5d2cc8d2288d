/*
 * Supplies the Observable that produces the update check response.
 */
package com.alibaba.xlab.library.callback

import com.alibaba.xlab.library.data.model.XAutoUpdateResp
import io.reactivex.Observable

/**
 * 请求实现类
 */
interface IXRequestCreator {

    fun doRequestUpdate(): Observable<XAutoUpdateResp>
}
