/*
 * Declares a serializable request type with no properties at all.
 */
package com.sl.whale.module.whalegroup.edit.model.req

import java.io.Serializable

class WhaleGroupChooseTagReq : Serializable {
}
