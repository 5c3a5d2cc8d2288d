/*
 * Receives player events and statistics. NativeVideoPlayer forwards each native event to the
 * matching method here, on the thread the native side calls from. onSeek and onReadPosition get
 * positions already multiplied by 1000. Statistics arrive as scalars plus three series of doubles.
 */
package com.sl.whale.videoengine.player;

import java.io.File;
import java.util.List;

public interface IVideoPlayerCallback {
    public void onInitializedFromNative(int errCode);

    public void realStartPlay();

    public void onSeek(long position, long duration);

    public void onReadPosition(long position, long duration);

    public void showLoadingDialog(int stringId);

    public void hideLoadingDialog();

    public void onCompletion();

    public void videoDecodeException();

    public void viewStreamMetaCallback(int bitrate, int fps, float duration);

    public void statisticsCallbackFromNative(long SessionTime, float DownloadSpeed, float TcpSpeed, float reslution, int ReconnectCount, float BufferPercent, List<Double> vSkipSeries, List<Double> vFreezeSeries, List<Double> vFreezeTimeSeries);

    public void firstFrameDisplayed();

    public void onCacheAvailable(File cacheFile, String source, int percent);
}
