/*
 * Exposes one fixed DuetMode value, TogetherSing, as a shared constant.
 */
package com.sl.whale.common.constants

import com.sl.whale.module.produce.record.status.DuetMode

object DuetModeConstants {

    val duetMode: DuetMode = DuetMode.TogetherSing
}
