package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * 导唱参数
 */
public class GuideMelodyParam implements Serializable {

    /**
     * isOnStage
     * true：精品库,
     * false：实验库
     */
    public boolean isOnStage;

    /**
     * libraryPath音符库路径： 分两种， 1.精品库路径， 2.实验库路径， 由音源给出库依据
     * isOnStage == true :   libraryPath = "guidemelody/sound_1";
     * isOnStage == false:   libraryPath = "guidemelody";
     * isOnStage == false:   相对asset目录的触发模式音频基础路径，
     */
    public String libraryPath;
    /**
     * 音准辅助模式Id，引擎层只对此模式进行相应的音源替换
     */
    public int playModeId;
    /**
     * 默认音量  0.00 -- 1.0f;
     * 当 defaultVolume <= 0 时默认按照 0.8 来处理；
     */
    public float defaultVolume;

    /**
     * defaultPan 音频声道 -1.0 --- 0 ---- 1.0   1.0为右声道， -1.0为左声道， 不传则引擎内部按照 0 处理;
     * 当 defaultPan < -1 时默认按照 0 来处理；
     */
    public float defaultPan;
}
