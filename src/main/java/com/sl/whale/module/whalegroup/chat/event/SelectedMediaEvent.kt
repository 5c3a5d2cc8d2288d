/*
 * Immutable IEvent that wraps a single SelectedMediaData instance.
 */
package com.sl.whale.module.whalegroup.chat.event

import com.sl.whale.module.letter.choose.model.SelectedMediaData
import com.selvanix.music.eventcenter.IEvent

class SelectedMediaEvent(val mediaData: SelectedMediaData) : IEvent
