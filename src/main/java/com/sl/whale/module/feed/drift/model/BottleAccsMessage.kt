/*
 * A message response whose result is a DriftBottleData, null until set.
 */
package com.sl.whale.module.feed.drift.model

import com.sl.whale.component.agoo.model.BaseAccsMessageResp

class BottleAccsMessage : BaseAccsMessageResp<DriftBottleData>() {
    override var result: DriftBottleData? = null
}
