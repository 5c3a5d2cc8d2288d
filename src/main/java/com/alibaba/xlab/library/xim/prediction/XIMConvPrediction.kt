/*
 * Yes/no test on one conversation; the conversation service's listing and unread-count calls take
 * it as a filter.
 */
package com.alibaba.xlab.library.xim.prediction

import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface XIMConvPrediction<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>, CONV : XIMConvEntity<USER, MSG>> {
    fun predict(conv: CONV): Boolean
}
