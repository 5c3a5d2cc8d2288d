package com.sl.whale.module.home.topic.event

import com.selvanix.music.eventcenter.IEvent

class TopicActionEvent(val topicId: Long = 0L,val action: String = UPDATE_HOT_ACTION) : IEvent {
	companion object {
		private var UPDATE_ALL_ACTION = "ACTION_UPDATE_ALL"
		private var UPDATE_HOT_ACTION = "ACTION_UPDATE_HOT"
		private const val FOLLOW_ACTION = "ACTION_FOLLOW"
		fun getUpdateAllAction(): String{
			return UPDATE_ALL_ACTION
		}
		fun getUpdateHotAction(): String {
			return UPDATE_HOT_ACTION
		}

		/** The names the topic lists read for the two update actions. */
		val updateAllAction: String @JvmName("updateAllActionValue") get() = UPDATE_ALL_ACTION
		val updateHotAction: String @JvmName("updateHotActionValue") get() = UPDATE_HOT_ACTION
	 }

	/** The action of a topic followed or given up (its hosting applied for or given up). */
	object TopicEventType {
		fun getFollowAction(): String = FOLLOW_ACTION
	}
}
