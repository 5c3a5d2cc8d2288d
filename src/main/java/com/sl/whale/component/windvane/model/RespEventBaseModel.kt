/*
 * Holds an event name with string-keyed, string-valued, serializable parameters.
 */
package com.sl.whale.component.windvane.model

import java.io.Serializable

 class RespEventBaseModel : Serializable {
    var event: String? = null
    var param: Map<String, String>? = null
}
