package com.sl.whale.module.home.topic.event

import com.selvanix.music.eventcenter.IEvent

/**
 * An event built without an action asks for the hot-only update.
 */
class TopicActionEvent(val topicId: Long = 0L,val action: String = UPDATE_HOT_ACTION) : IEvent {
	companion object {
		private var UPDATE_ALL_ACTION = "ACTION_UPDATE_ALL"
		private var UPDATE_HOT_ACTION = "ACTION_UPDATE_HOT"
		fun getUpdateAllAction(): String{
			return UPDATE_ALL_ACTION
		}
		fun getUpdateHotAction(): String {
			return UPDATE_HOT_ACTION
		}
	 }
}
