/*
 * Open serializable base with a single hide flag mapped from JSON isHide.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

open class WhaleGroupCustomDataSummary(
    @field:JSONField(name = "isHide")
    var isHide: Boolean
) : Serializable
