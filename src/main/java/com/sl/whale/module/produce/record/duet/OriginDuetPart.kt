/*
 * A queued duet switch point: the playback position and the mode beginning there.
 */
package com.sl.whale.module.produce.record.duet

import com.sl.whale.module.produce.record.status.DuetMode

data class OriginDuetPart(val position: Long, val duetMode: DuetMode)
