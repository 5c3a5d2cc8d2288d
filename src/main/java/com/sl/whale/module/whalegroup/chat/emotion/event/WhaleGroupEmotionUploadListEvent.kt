/*
 * An event that carries an upload list response, which is set after construction and stays null
 * until then.
 */
package com.sl.whale.module.whalegroup.chat.emotion.event

import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupEmotionUploadListResp
import com.selvanix.music.eventcenter.IEvent

class WhaleGroupEmotionUploadListEvent : IEvent {
    var uploadList: WhaleGroupEmotionUploadListResp? = null
}
