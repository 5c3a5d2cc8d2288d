/*
 * Names the resource tasks of the loading flow as String constants whose values are readable
 * labels rather than numeric codes. The @StringDef lets lint flag other strings where the
 * annotation is applied. One pattern runs through the constants. Each resource kind (song,
 * instrument, pad sound, SFZ) has a loading task, and values ending in 子任务 are its sub-tasks for
 * download, unzip and, for instruments and pad sounds, decode. Separate entries cover lyrics,
 * guide resources, pats downloads and the two parameter builds.
 */
package com.sl.whale.module.produce.jingband.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Every constant in the companion must also be listed here; one left out would be flagged wherever
 * an annotated parameter receives it.
 */
@StringDef(
    JingBandTaskType.TYPE_AUDIO_NOTE_PARAM_BUILD,
    JingBandTaskType.TYPE_GUIDE,
    JingBandTaskType.TYPE_LYRIC,
    JingBandTaskType.TYPE_PAD,
    JingBandTaskType.TYPE_PAD_DECODE,
    JingBandTaskType.TYPE_PAD_DOWNLOAD,
    JingBandTaskType.TYPE_PAD_UNZIP,
    JingBandTaskType.TYPE_PATS_DOWNLOAD,
    JingBandTaskType.TYPE_PLAYINST,
    JingBandTaskType.TYPE_PLAYINST_DECODE,
    JingBandTaskType.TYPE_PLAYINST_DOWNLOAD,
    JingBandTaskType.TYPE_PLAYINST_UNZIP,
    JingBandTaskType.TYPE_SFZ,
    JingBandTaskType.TYPE_SFZ_DOWNLOAD,
    JingBandTaskType.TYPE_SFZ_UNZIP,
    JingBandTaskType.TYPE_SONG,
    JingBandTaskType.TYPE_SONG_DOWNLOAD,
    JingBandTaskType.TYPE_SONG_UNZIP,
    JingBandTaskType.TYPE_PAD_PARAM_BUILD)
/**
 * SOURCE retention keeps the annotation for compile-time checks only, so it is absent from
 * compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
public annotation class JingBandTaskType{
    /**
     * Values must stay distinct, since two tasks with the same label could not be told apart by
     * this annotation or by any string comparison.
     */
    companion object {

        /** 歌词下载*/
        const val TYPE_LYRIC = "歌词下载"

        /** 找调引导资源下载*/
        const val TYPE_GUIDE = "找调资源下载"

        /** 乐器pats资源下载*/
        const val TYPE_PATS_DOWNLOAD = "乐器pats资源下载"


        /** 歌曲资源加载*/
        const val TYPE_SONG = "歌曲资源加载"

        /** 歌曲资源下载-子任务*/
        const val TYPE_SONG_DOWNLOAD = "歌曲资源下载-子任务"

        /** 歌曲资源解压-子任务*/
        const val TYPE_SONG_UNZIP = "歌曲资源解压-子任务"



        /** 乐器资源加载*/
        const val TYPE_PLAYINST = "乐器资源加载"

        /** 乐器资源下载-子任务*/
        const val TYPE_PLAYINST_DOWNLOAD = "乐器资源下载-子任务"

        /** 乐器资源解压-子任务*/
        const val TYPE_PLAYINST_UNZIP = "乐器资源解压-子任务"

        /** 乐器资源解码-子任务*/
        const val TYPE_PLAYINST_DECODE = "乐器资源解码-子任务"


        /** 乐器音符参数构建*/
        const val TYPE_AUDIO_NOTE_PARAM_BUILD = "乐器音符参数构建"




        /** 氛围音资源加载*/
        const val TYPE_PAD = "氛围音资源加载"

        /** 氛围音资源解码-子任务*/
        const val TYPE_PAD_DECODE = "氛围音资源解码-子任务"


        /** 氛围音资源下载-子任务*/
        const val TYPE_PAD_DOWNLOAD = "氛围音资源下载-子任务"

        /** 氛围音资源解压-子任务*/
        const val TYPE_PAD_UNZIP = "氛围音资源解压-子任务"


        /** 氛围音参数构建*/
        const val TYPE_PAD_PARAM_BUILD = "氛围音参数构建"


        /** SFZ资源加载*/
        const val TYPE_SFZ = "SFZ资源加载"

        /** SFZ资源下载-子任务*/
        const val TYPE_SFZ_DOWNLOAD = "SFZ资源下载-子任务"

        /** SFZ资源解压-子任务*/
        const val TYPE_SFZ_UNZIP = "SFZ资源解压-子任务"

    }
}
