/*
 * Serializable base for manager rows, carrying one optional callback that takes an untyped
 * argument.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import java.io.Serializable

open class WhaleGroupEditBaseManagerModel : Serializable {
    var action: ((any: Any) -> Unit)? = null
}
