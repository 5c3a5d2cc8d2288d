/*
 * One timed chord entry from parseChordInfos, whose end arrives already 0.2 earlier than the
 * native parser gave it.
 */
package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

public class ChordInfo implements Serializable {
    /**
     * 该和弦开始时间(节奏时间)
     */
    public float start;
    /**
     * 该和弦结束时间(节奏时间)
     */
    public float end;
    /**
     * 和弦名
     */
    public String chord;

    /**
     * 和弦的 上品和弦
     */
    public String upper;
    /**
     * 和弦的 下品和弦
     */
    public String bass;
}
