/*
 * Classifies record modes and publish-source type codes into board variants. The modes are Dream,
 * Double and SingleV6; the sources are JingBand, DoubleBoard and V6Board. Every method whose name
 * ends in Source also requires the stored "KEY_JING_BAND_OPEN" flag (default false).
 * isNotDoubleOrV6Source, isV6BoardSourceType, isOtherBoardTypeString and the mode checks ignore
 * that flag. Null types always give false.
 */
package com.sl.whale.module.produce.jingbandv6.board

import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.WhaleSharePreference

/**
 * 敬伴板类型的判断
 */
object JingBandTypeChecker {

    fun isAnyJingBandMode(mode: RecordMode?): Boolean {
        return mode == RecordMode.JingBandDreamBoard || mode == RecordMode.JingBandDoubleBoard || mode == RecordMode.JingBandSingleBoardV6
    }

    fun isAnyJingBandSource(type: Int?): Boolean {
        // The preference is read on every call. While it is off, every type returns false.
        return WhaleSharePreference.instance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && (type != null && PublishWorkSourceType.JingBand.type == type
                || type != null && PublishWorkSourceType.JingBandDoubleBoard.type == type
                || type != null && PublishWorkSourceType.JingBandV6Board.type == type)
    }

    fun isJingBandSource(type: Int?): Boolean {
        return WhaleSharePreference.instance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && type != null && PublishWorkSourceType.JingBand.type == type
    }

    fun isDoubleBoardSource(type: Int?): Boolean {
        return WhaleSharePreference.instance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && type != null && PublishWorkSourceType.JingBandDoubleBoard.type == type
    }

    fun isV6BoardSource(type: Int?): Boolean {
        return WhaleSharePreference.instance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && type != null && PublishWorkSourceType.JingBandV6Board.type == type
    }

    fun isDoubleOrV6Source(type: Int?): Boolean {
        return WhaleSharePreference.instance().getBooleanForWhale(
            "KEY_JING_BAND_OPEN",
            false
        ) && (type != null && PublishWorkSourceType.JingBandDoubleBoard.type == type
                || type != null && PublishWorkSourceType.JingBandV6Board.type == type)
    }

    /**
     * 不是新双板
     */
    fun isNotDoubleOrV6Source(type: Int?): Boolean {
        // True for any non-null type other than Double or V6, including plain JingBand and
        // unrelated codes. It has no flag check, so it is not the negation of isDoubleOrV6Source;
        // for example, with the flag off both can return false for a null type.
        return type != null && type != PublishWorkSourceType.JingBandDoubleBoard.type && type != PublishWorkSourceType.JingBandV6Board.type
    }

    /**
     * Same comparison as isV6BoardSource, but without the preference flag.
     */
    fun isV6BoardSourceType(type: Int?) = type != null && type == PublishWorkSourceType.JingBandV6Board.type

    fun isSingleBoardV6Mode(recordMode: RecordMode) = recordMode == RecordMode.JingBandSingleBoardV6

    /**
     * Unlike isAnyJingBandMode, JingBandDreamBoard is excluded here.
     */
    fun isDoubleOrSingleV6Mode(recordMode: RecordMode) = recordMode == RecordMode.JingBandDoubleBoard || recordMode == RecordMode.JingBandSingleBoardV6

    /**
     * Compares against each code's toString(), so a string with leading zeros or spaces never
     * matches and counts as "other".
     */
    fun isOtherBoardTypeString(type: String?) = type != null && type != PublishWorkSourceType.JingBandDoubleBoard.type.toString() && type != PublishWorkSourceType.JingBandV6Board.type.toString()

    /**
     * JingBandDreamBoard counts as "not a board" here.
     */
    fun isNotJingBandBoard(recordMode: RecordMode) = recordMode != RecordMode.JingBandDoubleBoard && recordMode != RecordMode.JingBandSingleBoardV6
}
