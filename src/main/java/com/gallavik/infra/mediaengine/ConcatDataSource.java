package com.gallavik.infra.mediaengine;

/**
 * The items that play one after the other, and the total play time in ms (the sum of the items'
 * play durations when 0).
 */
public class ConcatDataSource {
    public InputFileInfo[] inputFileList = new InputFileInfo[0];
    public long totalPlayTime;

    public ConcatDataSource() {
    }

    /** totalPlayTime, or the sum of the items' durations when it is not set. */
    public long getEffectiveDuration() {
        if (totalPlayTime > 0) {
            return totalPlayTime;
        }
        long sum = 0;
        if (inputFileList != null) {
            for (InputFileInfo info : inputFileList) {
                if (info != null) {
                    sum += info.playDuration;
                }
            }
        }
        return sum;
    }
}
