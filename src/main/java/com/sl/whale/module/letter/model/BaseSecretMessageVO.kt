/*
 * Serializable base extended by chat row models, holding sender identity, creation and preceding
 * times, online status, action codes and a time-visibility flag.
 */
package com.sl.whale.module.letter.model

import java.io.Serializable

open class BaseSecretMessageVO : Serializable {

    var userName : String? = null

    var userId : String? = null

    var userLogo : String? = null

    var gmtCreate: Long = 0

    var preGmtCreate : Long = 0

    var onlineStatus = false

    var actionType : Int = -1

    var actionFrom: Int = 0

    var showMsgTime : Boolean = false
}
