/*
 * Serializable record entry identified by group, level and time. Its equals compares those three
 * fields and ignores isPlayed.
 */
package com.sl.whale.module.produce.jingband.ui.model

import java.io.Serializable

class BandAbsRecordItemModel(
    var group: Int? = 0,
    var level: Int? = 0,
    var time: Long? = 0
) : Serializable {
    var isPlayed: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is BandAbsRecordItemModel) {
            return group == other.group && level == other.level && time == other.time
        }
        return false
    }

}
