package com.sl.whale.module.message.model

import java.io.Serializable

/**
 * One user switch: its [type] (see GetSwitchReq) and whether it is on.
 */
class SwitchInfoPO : Serializable {
    var type: Int = 0
    var status: Boolean = false
}
