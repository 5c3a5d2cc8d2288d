/*
 * Exposes a native video player whose operations are all native methods, so every call runs in the
 * library code that the static block loads first. prepare takes the source URL, bitrate list,
 * buffering limits, view size and a callback object in one call, and returns a native success
 * flag.
 */
package com.sl.whale.videoengine.player;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.videoengine.base.BasePlayer;

public class CommonVideoPlayer extends BasePlayer {
    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    public native boolean prepare(String url, int[] bitrateList, int buffer_size, int startBitrate, boolean enableRetry, float minBufferLimit, float startThreshold, int width, int height, Object callback);

    public native void onSurfaceCreated(Object surface, int width, int height);

    public native void onSurfaceDestroyed(Object surface);

    public native void play();

    public native float getBufferedProgress();

    public native float getPlayProgress();

    public native void seekToPosition(float position);

    public native void pause();

    public native void stop();

    public native void resetRenderSize(int left, int top, int right, int bottom);
}
