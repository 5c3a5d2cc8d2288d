package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

/**
 * One percussion group; levelId picks its level, and playModeParams holds its modes, currently one
 * per instrument.
 */
public class PlayModeListParam implements Serializable {

    /**
     * 目前支持三种类型的鼓（小军鼓，老脚，吊钹）, 枚举值 --- 待后续添加
     */
    public int groupId;

    /**
     * 打击乐方式能力，包括音源，音量，声道等，对于的模式
     */
    public PlayModeParam[] playModeParams;

    /**
     * levelId 档位 -- 模式
     */
    public int levelId;

    /**
     * isOnStage
     * true：精品库,
     * false：实验库
     */
    public boolean isOnStage;
}
