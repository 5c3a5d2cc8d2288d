/*
 * Result callback for fetching one conversation, where onSuccess gets exactly one CONV rather than
 * a list and failures arrive as an XIMError.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMGetSingleConvListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>, CONV : XIMConvEntity<USER, MSG>> {

    fun onSuccess(convs: CONV)

    fun onFailed(error: XIMError)

}
