/*
 * Text notification with a required title; data-class equality compares only title.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import java.io.Serializable

data class GroupTextNotificationMsgBean( val title: String) : GroupBaseNotificationMsgBean(),Serializable
