/*
 * Signals that playback stopped and delivers session statistics: scalar values plus three series
 * of doubles.
 */
package com.sl.whale.videoengine.player;

import java.util.List;

public interface OnStoppedCallback {
    public void onStopped();
    public void getstaticsData(long SessionTime, float DownloadSpeed, float TcpSpeed, float resolution, int reconnectCount, float BufferPercent, List<Double>videoSkipCount,List<Double>videoFreezeCount,List<Double>videoFreezeTime);
}
