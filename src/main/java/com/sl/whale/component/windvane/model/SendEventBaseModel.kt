/*
 * Pairs an event name with an untyped, serializable payload.
 */
package com.sl.whale.component.windvane.model

import java.io.Serializable

 class SendEventBaseModel : Serializable {
    var event: String? = null
    var param: Any? = null
}
