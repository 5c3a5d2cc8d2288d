/*
 * Serializable body that maps config group names to named lists of string entries.
 */
package com.sl.whale.component.lazyresource.model

import java.io.Serializable
import java.util.ArrayList

class RemoteConfigBean : Serializable {
    var configGroups: Map<String, Map<String, ArrayList<Map<String, String>>>>? = null

}
