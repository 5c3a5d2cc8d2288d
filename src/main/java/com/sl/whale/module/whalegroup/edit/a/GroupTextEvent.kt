/*
 * Event holding one mutable text value, which starts empty until set.
 */
package com.sl.whale.module.whalegroup.edit.a

import com.selvanix.music.eventcenter.IEvent

class GroupTextEvent : IEvent {
    var text: String = ""
}
