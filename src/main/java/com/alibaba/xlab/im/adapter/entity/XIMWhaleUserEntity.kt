/*
 * User entity adding gender (default 0) and group role (default NORMAL); toString puts both before
 * the base class's text.
 */
package com.alibaba.xlab.im.adapter.entity

import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel

class XIMWhaleUserEntity : XIMUserEntity() {
    var gender: Int = 0

    var role: WhaleGroupLevel = WhaleGroupLevel.NORMAL

    override fun toString(): String {
        return "XIMWhaleUserEntity(gender=$gender, role=$role) ${super.toString()}"
    }
}
