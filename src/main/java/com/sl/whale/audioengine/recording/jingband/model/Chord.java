/*
 * Serializable chord description returned by JingBandChordParser.parseChords and searched by name
 * in getChordByChordName, holding name, bass, upper and note arrays.
 */
package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

public class Chord implements Serializable {
    /**
     * 和弦名字
     */
    public String name;

    /**
     * 下和弦
     */
    public String bass;

    /**
     * 上和弦
     */
    public String upper;

    /**
     * 当前和弦列表，必须有序
     */
    public int[] notes;

    /**
     * 和弦中均匀间隔音符，为3，，音乐含义为，每间隔3个取一个
     */
    public int[] composeNotes;

}
