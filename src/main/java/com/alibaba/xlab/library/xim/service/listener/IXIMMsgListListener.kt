/*
 * Result callback for loading messages, where success also passes the hasMore flag and failure
 * passes an XIMError.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMMsgListListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> {

    fun onSuccess(msgs: List<MSG>, hasMore: Boolean)

    fun onFailed(error: XIMError)

}
