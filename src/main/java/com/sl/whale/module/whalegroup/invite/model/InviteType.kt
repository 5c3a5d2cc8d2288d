/*
 * Holds two integer constants, firstValue 1 and secondValue 2, declared as plain val.
 */
package com.sl.whale.module.whalegroup.invite.model

object InviteType {
    val firstValue = 1
    val secondValue = 2
}
