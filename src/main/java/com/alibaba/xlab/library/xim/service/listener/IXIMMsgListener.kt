/*
 * Callback that passes newly added messages as a list of MSG.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMMsgListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> {

    fun onAdded(msgs: List<MSG>)

}
