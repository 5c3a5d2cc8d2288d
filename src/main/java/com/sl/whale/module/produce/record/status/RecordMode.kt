package com.sl.whale.module.produce.record.status

/**
 * value is the stored numeric mode; page codes come from RecordModeHelper, which maps values 3, 4
 * and 5 alike.
 */
enum class RecordMode(val value: Int) {
    SOLO(0),             //独唱
    CHORUS(1),           //多人合唱
    DUET(2),             //双人合唱
    JingBand(3),         //PK模式(拍子板和鼓点相同)
    JingBandEasy(4),     //拍子模式(鼓点和拍子板隐藏)
    JingBandDreamBoard(5),  //自定义模式
    JingBandDoubleBoard(6),  // 双板的PK模式
    JingBandSingleBoardV6(7),  // 单板的PK模式
}
