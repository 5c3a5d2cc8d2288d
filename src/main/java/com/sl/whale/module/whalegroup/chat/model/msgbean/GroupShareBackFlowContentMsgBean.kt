/*
 * Content of a shared item: text plus an audio start offset and audio, cover and accompaniment
 * URLs, each bound to its JSON key.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class GroupShareBackFlowContentMsgBean : Serializable {
    /**
     * Defaults to 0 when the key is missing.
     */
    @JSONField(name = "startOffsetTime")
    var startOffsetTime:Long=0
    @JSONField(name = "coverUrl")
    var coverUrl=""
    @JSONField(name = "text")
    var text=""
    @JSONField(name = "audioUrl")
    var audioUrl=""
    @JSONField(name = "rawAccompanyUrl")
    var rawAccompanyUrl=""
}
