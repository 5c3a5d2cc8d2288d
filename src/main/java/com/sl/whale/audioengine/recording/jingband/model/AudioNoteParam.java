/*
 * Serializable holder pairing a note id with the path to its audio file, used as the elements of
 * ChordParam's note arrays.
 */
package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

public class AudioNoteParam implements Serializable {

    public String noteId;

    /**
     * mp3文件绝对路径, 音符文件需要包含整个和弦中同音高除了高八度以外的所有需要的音符配置文件,用逗号隔开
     * 例如，假设有音高A品，对应的音符文件，会有bmA，caA， A， #A， cA，对应索引号为-2， -1， 0， 1， 2
     * 当前noteId为1（#A）,但是播放开始的索引号为5，（即第二个八度往上6个索引号的6#A， 那么在下面的noteAudioNotePaths的原始PCM【参考ChordParam】则应该填充第一个八度的5号bcA音频文件
     */
    public String notePath;
}
