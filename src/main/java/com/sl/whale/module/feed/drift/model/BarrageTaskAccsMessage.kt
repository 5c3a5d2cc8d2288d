/*
 * A message response whose result parses as BarrageTaskAccsData, null until set.
 */
package com.sl.whale.module.feed.drift.model

import com.sl.whale.component.agoo.model.BaseAccsMessageResp

class BarrageTaskAccsMessage : BaseAccsMessageResp<BarrageTaskAccsData>(){
    override var result: BarrageTaskAccsData? = null
}
