/*
 * Message response type whose result payload is a CompleteTaskData, null until filled.
 */
package com.sl.whale.module.home.main.event

import com.sl.whale.component.agoo.model.BaseAccsMessageResp

class CompleteTask : BaseAccsMessageResp<CompleteTaskData>() {
    override var result: CompleteTaskData? = null
}
