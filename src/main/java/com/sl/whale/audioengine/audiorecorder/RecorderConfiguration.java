/*
 * Package-private fields for output and input channel counts and sample rates, with no behavior.
 */
package com.sl.whale.audioengine.audiorecorder;

public class RecorderConfiguration {
    //输出配置
    int outputChannelCount;
    int outputSampleRate;
    //输入配置
    int inputChannelCount;
    int inputSampleRate;
}
