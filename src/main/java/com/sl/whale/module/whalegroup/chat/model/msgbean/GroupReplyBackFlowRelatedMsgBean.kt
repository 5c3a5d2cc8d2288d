/*
 * Related-object data for comment replies, adding an audio start offset and audio, cover and
 * accompaniment URLs to the inherited share fields.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

class GroupReplyBackFlowRelatedMsgBean : GroupShareBackFlowRelatedMsgBean() {
    //音频开始播放的时间点
    @JSONField(name = "startOffsetTime")
    var startOffsetTime:Long = 0
    @JSONField(name = "audioUrl")
    var audioUrl=""
    @JSONField(name = "coverUrl")
    var coverUrl=""

    @JSONField(name = "rawAccompanyUrl")
    var rawAccompanyUrl=""
}
