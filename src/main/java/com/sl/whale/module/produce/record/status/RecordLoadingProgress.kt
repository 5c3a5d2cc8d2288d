package com.sl.whale.module.produce.record.status

/**
 * The ratios add up to exactly 1.0, so changing one step's share means rebalancing the others.
 */
enum class RecordLoadingProgress(val ratio: Float) {
    LRC_PROGRESS(0.05f), //解析歌词(音频文件 根据不同的音频文件解析的进度不同 不能确定准确的比例)
    ACCOMPANY_PROGRESS(0.20f), //伴奏准备
    ORIGIN_PROGRESS(0.20f), //伴唱准备
    DUET_MATERIAL_PROGRESS(0.15f), //合唱数据准备
    MATERIAL_PROCESS_PROGRESS(0.15f), //合唱数据处理，剪辑，对齐
    MIDI_PROGRESS(0.05f), //解析旋律
    ASR_PROGRESS(0.05f), //解析歌词时间
    SYNC_BG_PROGRESS(0.10f), //合唱 合成背景音乐 解析对齐对齐数据等
    SYNC_RHYTHM_PROGRESS(0.05f); //节奏 解析数据等
}
