/*
 * Serializable root of the entities, holding only an optional business-type tag.
 */
package com.alibaba.xlab.library.xim.entity

import java.io.Serializable

open class XIMBaseEntity : Serializable {
    var bizType: String? = null

    override fun toString(): String {
        return "XIMBaseEntity(bizType=$bizType)"
    }
}
