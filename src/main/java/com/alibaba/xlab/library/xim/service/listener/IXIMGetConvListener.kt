/*
 * Result callback for fetching conversations, with a list of CONV on success and an XIMError on
 * failure.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMGetConvListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>, CONV : XIMConvEntity<USER, MSG>> {

    fun onSuccess(convs: List<CONV>)

    fun onFailed(error: XIMError)

}
