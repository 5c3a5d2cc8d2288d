/*
 * Serializable duet part that pairs one of the companion's type constants with a DuetRange; as a
 * data class, equality and copy cover all three fields.
 */
package com.sl.whale.module.produce.record.data

import java.io.Serializable

data class DuetPart(var type: Int, var duetRange: DuetRange, var isLoading: Boolean = false) : Serializable {
    companion object {
        const val DUET_TYPE_MY_SING = 0
        const val DUET_TYPE_HE_SING = 1
        const val DUET_TYPE_ALL_SING = 2
    }
}
