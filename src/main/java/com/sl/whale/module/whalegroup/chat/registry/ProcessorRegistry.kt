/*
 * Wires every chat card type into a caller-supplied `DataProcessor` through one function. The
 * registry keeps no state of its own. Each call builds one new instance of each of the thirteen
 * processor classes and hands them to `registerDataProcessor` one by one. How the processors are
 * looked up or chosen afterwards is decided by `DataProcessor`, not here. A new card type needs
 * its processor added to this list.
 */
package com.sl.whale.module.whalegroup.chat.registry

import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.DataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.EmotionImageDataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.GiftProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.HintCardProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.ProductNotificationProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.ProductReplyBackProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.ProductShareBackProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.TextMessageProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.UnsupportedCardProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.VoiceMessageProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupHintCardProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupImageProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupNoticeProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupProductProcessor

/**
 * A Kotlin `object`, so there is a single shared instance. Calling `registerProcessors` again
 * creates and registers fresh processor instances, and nothing here checks whether they were
 * registered before.
 */
object ProcessorRegistry {
    /**
     * 注册卡片处理器
     */
    fun registerProcessors(dataProcessor: DataProcessor) {
        //文本卡片
        dataProcessor.registerDataProcessor(TextMessageProcessor())
        //商品卡片
        dataProcessor.registerDataProcessor(ProductShareBackProcessor())
        //商品卡片
        dataProcessor.registerDataProcessor(WhaleGroupProductProcessor())
        //提示卡片
        dataProcessor.registerDataProcessor(WhaleGroupHintCardProcessor())
        //图片卡片
        dataProcessor.registerDataProcessor(WhaleGroupImageProcessor())
        //系统卡片
        dataProcessor.registerDataProcessor(WhaleGroupNoticeProcessor())
        //语音卡片
        dataProcessor.registerDataProcessor(VoiceMessageProcessor())
        //未支持卡片
        dataProcessor.registerDataProcessor(UnsupportedCardProcessor())
        //礼物
        dataProcessor.registerDataProcessor(GiftProcessor())


        //商品通知（雷达）
        dataProcessor.registerDataProcessor(ProductNotificationProcessor())


        //业务通用提示语卡片
        dataProcessor.registerDataProcessor(HintCardProcessor())
        //商品推荐回复
        dataProcessor.registerDataProcessor(ProductReplyBackProcessor())
        //emotion image
        dataProcessor.registerDataProcessor(EmotionImageDataProcessor())
    }

}
