package com.sl.whale.module.message.model.resp

import java.io.Serializable

/**
 * My message settings (`v2.UserMsg.GetMsgCfg`): [refuseStranger] is on when messages from people
 * I don't follow are not accepted.
 */
class MessageConfigResp : Serializable {
    var refuseStranger: Boolean = false
}
