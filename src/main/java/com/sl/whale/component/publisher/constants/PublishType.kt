package com.sl.whale.component.publisher.constants

/**
 * 作品发布类型
 */
enum class PublishType {

    // 发布完成作品
    RecordWork,
    // 极速发布作品
    FastUpload,
    // 发布弹幕作品（快速发布）
    Barrage,
    // 发布弹幕作品
    BarrageWork
}
