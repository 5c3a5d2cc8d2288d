/*
 * A contract for a real-time mixer of accompaniment, vocal and chord tracks. init opens the
 * sources described by a MergeMusicInfo. Callers then read or seek samples, run a merge and poll
 * its progress, adjust effects and volumes, and finally call destroy.
 */
package com.sl.whale.audioengine.preview.merger;

import com.sl.whale.audioengine.audioeffect.AudioEffect;

/**
 * 实时混响音频合成器接口.
 */
public interface RealTimeEchoMerger {

    int init(MergeMusicInfo musicInfo, int offset, int repairAudioCount, boolean isRepairAudio, int[] repairFps);

    void destroy();

    int seekTo(int position);

    int readSamples(short[] samples);

    int getTotalTimeMills();

    int getByteCountPerSecond();

    void mergeMusic();

    void stopReadSamples();

    int getMergeProgress();

    void moveAudioTrack(float offsetTimeInSeconds);

    void setAudioEffect(AudioEffect info);

    void updateAudioEffectParams(AudioEffect info);

    int addRepairAudioFile(String filePath);

    int enableRepairAudio(boolean isEnable);

    void setAccompanyVolume(float f);

    void setChordVolume(float f);
}
