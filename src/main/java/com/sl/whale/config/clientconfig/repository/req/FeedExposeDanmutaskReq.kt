package com.sl.whale.config.clientconfig.repository.req

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

// 使用 @JSONField 设置 FastJson 序列化的字段名
class FeedExposeDanmutaskReq(

        @JSONField(name = "feedsIndex")
        var feedsIndex:Int,  // 关注流位置

        @JSONField(name = "productId")
        var productId: String

): Serializable
