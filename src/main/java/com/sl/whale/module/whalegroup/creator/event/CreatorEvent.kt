/*
 * Empty IEvent type that carries no data; only its class identifies it.
 */
package com.sl.whale.module.whalegroup.creator.event

import com.selvanix.music.eventcenter.IEvent

class CreatorEvent : IEvent{
}
