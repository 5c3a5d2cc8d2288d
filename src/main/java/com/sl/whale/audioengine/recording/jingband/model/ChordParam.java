package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * Note and pad sources for one chord. outPCMFilePath is a temporary output deleted after use, so
 * never point it at a file you need.
 */
public class ChordParam implements Serializable {

    /**
     * ChordId
     *
     * @Deprecated 不要使用这个，被nativeParseChords这个JNI弃用了
     */
    @Deprecated
    public String chordId;
    /**
     * 和弦文件（每个总共27 个和弦按照名字排序）， 文件名:  sth.m4a(aac)
     * 目前此和弦库支持 mp3，wav，acm等格式,
     * 和弦中均匀间隔存储，每次存储均匀生12个音高音符，格式为升C， 升D, E, F， 升G， G， 升A， A， 升B， B
     * <p>
     * 和弦格式；比如 A 主和弦， “Am.m4a”
     * Bm 主和弦 “Bm.m4a”
     * DM7 主和弦 "DM7.m4a”
     */
    public AudioNoteParam[] audioNoteParams;

    /**
     * 新增和弦pad列表
     */
    public AudioNoteParam[] audioPadNoteParams;
    /**
     * 实时转换的和弦音符文件， 用完之后会自动删除
     */
    public String outPCMFilePath;

}
