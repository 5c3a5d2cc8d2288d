/*
 * Serializable engine settings bundling a genre id, the percussion play-mode groups for that
 * genre, and the guide melody parameters.
 */
package com.sl.whale.audioengine.recording.jingband.model;

import java.io.Serializable;

public class EngineParam implements Serializable {

    /**
     * 曲风类型Id（通过调用getGenreTypeId获取）
     */
    public int genreId;
    /**
     * 当前曲风支持的几个打击乐器（目前只支持老脚和小军鼓）
     */
    public PlayModeListParam[] playModeListParams;

    /**
     * 音准辅助旋律相关
     */
    public GuideMelodyParam guideMelodyParam;
}
