/*
 * Event that carries a group's id together with its announcement text.
 */
package com.sl.whale.module.whalegroup.edit.a

import com.selvanix.music.eventcenter.IEvent

class GroupAnnouncementEvent(val groupId: String, val groupAnnouncement: String) : IEvent
