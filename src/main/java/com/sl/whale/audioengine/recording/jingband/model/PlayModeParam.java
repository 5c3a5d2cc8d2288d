package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * Source and mix for one percussion mode. Unset floats stay 0, giving volume 0.8 and pan 0;
 * patsPath must end with "/".
 */
public class PlayModeParam implements Serializable {

    /**
     * playModeId 打击乐器的模式，每个打击乐器目前都只有一个模式
     */
    public int playModeId;

    /**
     * 打击乐音源路径,例如os上 库的路径 @"/CoreData/hitting/collection/000_daji";
     */
    public String libraryPath;

    /**
     *  相对asset目录的触发模式音频基础路径，应该end位"/"
     *  打击乐的 音源share 路径
     */
    public String patsPath;

    /**
     * isOnStage
     * true：精品库,
     * false：实验库
     */
    public boolean isOnStage;

    /**
     * defaultVolume 默认音量  0.00 -- 1.0;
     * 当 volume <= 0时默认按照 0.8 来处理；
     */
    public float defaultVolume;

    /**
     * defaultPan 音频声道 -1.0 --- 0 ---- 1.0 ， 1为右声道， -1.0为左声道，不传则引擎内部按照 0 处理;
     * 当 defaultPan < -1 时默认按照 0 来处理；
     */
    public float defaultPan;

}
