/*
 * Lists publish sources, each with an integer type code; the codes have gaps, such as 1 to 19 and
 * 24 to 26, so map by type, not by ordinal.
 */
package com.sl.whale.common.constants

enum class PublishWorkSourceType(val type: Int) {
    Default(0),
    FastUpload(1),
    SyncVideoRecord(19),
    LocalGallery(20),
    AsyncVideoRecord(21),
    LocalGallerySingle(22),
    LocalGalleryMulti(23),
    // 新年专用来源
    NewYearMv(24),

    StuckPointMv(26), // 卡点MV
    Separate(27),

    JingBand(28),

    // 两块板模式
    JingBandDoubleBoard(29),

    JingBandV6Board(30)
}
