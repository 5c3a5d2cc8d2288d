/*
 * Plain data holder for one barrage audio clip: an id, a start time and a duration in
 * milliseconds, a file path, a type and a mute flag.
 */
package com.sl.whale.audioengine.barragemerger.model;

public class NativeBarrageModel {

    public int audioID;

    /**
    * 时间戳
    */
    public int startTimeMills;

    /**
    * 持续时长
    */
    public int durationInTimeMills;

    /**
    * 音频文件路径
    */
    public String filePath;

    public int barrageType;

    public boolean isMute;

    public NativeBarrageModel(int aID,
                              int aStartTimeMills,
                              int aDurationInTimeMills,
                              String aPath,
                              int aBarrageType) {
        audioID = aID;
        startTimeMills = aStartTimeMills;
        durationInTimeMills = aDurationInTimeMills;
        filePath = aPath;
        barrageType = aBarrageType;
        // New clips start unmuted. Setting isMute to true makes BarrageAudioTrackMerger.init leave
        // the clip out of the merge.
        isMute = false;
    }
}
