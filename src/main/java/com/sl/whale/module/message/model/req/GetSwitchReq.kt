package com.sl.whale.module.message.model.req

/**
 * The user switches asked for in `getswitch` and set in `changeswitch`.
 */
object GetSwitchReq {
    /** Whether others may sing duets with my works (my barrage list shown). */
    const val SWITCH_TYPE_DUET = 1

    /** Whether my online status is shown to others. */
    const val SWITCH_TYPE_ENCOURAGE = 2

    const val SING_SWITCH_TYPE = SWITCH_TYPE_DUET
    const val OTHER_SWITCH_TYPE = SWITCH_TYPE_ENCOURAGE
}
