/*
 * Group holder with a non-null id that defaults to empty and an optional name.
 */
package com.alibaba.xlab.library.xim.entity

open class XIMGroupEntity : XIMBaseEntity() {
    var groupId: String = ""
    var groupName: String? = null

    override fun toString(): String {
        return "XIMGroupEntity(groupId='$groupId', groupName=$groupName)"
    }

}
