/*
 * Callbacks for conversation changes, each passing the affected conversations as a list, typed by
 * the USER, MSG and CONV parameters so implementers get their own entity subclasses.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMConvChangeListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>, CONV : XIMConvEntity<USER, MSG>> {

    fun onConvStatusChanged(convs: List<CONV>)

    fun onConvUnreadCountChanged(convs: List<CONV>)

    fun onConvClearMessage(convs: List<CONV>)

    fun onConvLastMessageChanged(convs: List<CONV>)

    fun onConvExtensionChanged(convs: List<CONV>)

    fun onConvDraftChanged(convs: List<CONV>)

    fun onUserConvExtensionChanged(convs: List<CONV>)
}
