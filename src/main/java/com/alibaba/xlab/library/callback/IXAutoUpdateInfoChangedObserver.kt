/*
 * Listener that receives the latest update response, which may be null.
 */
package com.alibaba.xlab.library.callback

import com.alibaba.xlab.library.data.model.XAutoUpdateResp

/**
 * 版本更新信息监听器
 */
interface IXAutoUpdateInfoChangedObserver {

    fun onChanged(info: XAutoUpdateResp?)
}
