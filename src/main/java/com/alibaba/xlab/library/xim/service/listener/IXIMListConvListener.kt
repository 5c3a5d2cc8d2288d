/*
 * Callbacks for a conversation list, where additions and changes pass CONV objects but removals
 * pass only conversation id strings.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMListConvListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>, CONV : XIMConvEntity<USER, MSG>> {

    fun onAdd(conv: List<CONV>)

    fun onChanged(convs: List<CONV>)

    fun onRemove(convIds: List<String>)

}
