package com.sl.whale.module.produce.jingbandv6.util

import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.module.produce.jingbandv6.board.JingBandTypeChecker
import com.sl.whale.module.produce.record.status.RecordMode

/**
 * One place for the board checks that feed, edit, publish, share and search ask about a work:
 * by its published source type (28 JingBand = landscape dream board, 29 = V5 double board,
 * 30 = V6 board) or by the record mode of the project being produced.
 */
object BoardTypeChecker {

    private fun isSource(type: Int?, source: PublishWorkSourceType) = type != null && type == source.type

    /** Works of every jing band board. */
    @JvmStatic
    fun isJingBandMode(sourceType: Int?) = isSource(sourceType, PublishWorkSourceType.JingBand)
            || isSource(sourceType, PublishWorkSourceType.JingBandDoubleBoard)
            || isSource(sourceType, PublishWorkSourceType.JingBandV6Board)

    /** The jing band label (search): only while jing band is switched on for this user. */
    @JvmStatic
    fun isJingBandSource(sourceType: Int?) = JingBandTypeChecker.isAnyJingBandSource(sourceType)

    @JvmStatic
    fun isDreamBoard(sourceType: Int?) = isSource(sourceType, PublishWorkSourceType.JingBand)

    @JvmStatic
    fun isDoubleBoard(sourceType: Int?) = isSource(sourceType, PublishWorkSourceType.JingBandDoubleBoard)

    @JvmStatic
    fun isDreamBoardV6(sourceType: Int?) = isSource(sourceType, PublishWorkSourceType.JingBandV6Board)

    @JvmStatic
    fun isJingBandV5Source(sourceType: Int?) = isDoubleBoard(sourceType)

    @JvmStatic
    fun isJingBandV6Source(sourceType: Int?) = isDreamBoardV6(sourceType)

    /** The board works (V5 double board, V6 board), as FeedVO's lyric flag reads them. */
    @JvmStatic
    fun isJingBandBoardType(sourceType: Int?) = isDoubleBoard(sourceType) || isDreamBoardV6(sourceType)

    /** Share: the source type comes as its decimal string. */
    @JvmStatic
    fun isBoardType(sourceType: String?) = sourceType != null && !JingBandTypeChecker.isOtherBoardTypeString(sourceType)

    /** Barrage bottles can be dropped on any work but the board works; null gives false. */
    @JvmStatic
    fun isSupportedType(sourceType: Int?) = JingBandTypeChecker.isNotDoubleOrV6Source(sourceType)

    @JvmStatic
    fun isSupportedSourceType(sourceType: Int?) = isSupportedType(sourceType)

    @JvmStatic
    fun canSendBottle(sourceType: Int?) = isSupportedType(sourceType)

    /** Any mode recorded on a jing band page (play and sing). */
    @JvmStatic
    fun isJingBand(mode: RecordMode?) = mode == RecordMode.JingBand || mode == RecordMode.JingBandEasy
            || JingBandTypeChecker.isAnyJingBandMode(mode)

    @JvmStatic
    fun isPlaySingMode(mode: RecordMode?) = isJingBand(mode)

    @JvmStatic
    fun isV5Board(mode: RecordMode?) = mode == RecordMode.JingBandDoubleBoard

    @JvmStatic
    fun isJingBandV6Mode(mode: RecordMode?) = mode == RecordMode.JingBandSingleBoardV6

    /** The board modes (V5, V6) publish word-timed lyrics of their own. */
    @JvmStatic
    fun needLyric(mode: RecordMode?) = mode != null && JingBandTypeChecker.isDoubleOrSingleV6Mode(mode)

    @JvmStatic
    fun check(mode: RecordMode?) = needLyric(mode)
}
