/*
 * Product notification that adds nullable content to the base notification fields.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import java.io.Serializable

/**
 * Data-class equality and hashCode compare only content, not the inherited fields.
 */
data class GroupProductNotificationMsgBean(
        var content: ProductContent? = null
) : GroupBaseNotificationMsgBean(),Serializable
