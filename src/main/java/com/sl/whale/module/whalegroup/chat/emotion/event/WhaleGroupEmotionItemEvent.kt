/*
 * An event that wraps one emotion item response. The item may be null, so receivers must check it.
 */
package com.sl.whale.module.whalegroup.chat.emotion.event

import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupEmotionItemResp
import com.selvanix.music.eventcenter.IEvent

class WhaleGroupEmotionItemEvent(val item: WhaleGroupEmotionItemResp?) : IEvent
