/*
 * Response class HighwaySender passes to MTopApi for each report it sends.
 */
package com.sl.whale.module.highway.repository.resp

import java.io.Serializable

/**
 * Answer of mtop.whale.user.action.senduseraction.
 */
class SendUserActionResp : Serializable {
    var success: Boolean = false
}
