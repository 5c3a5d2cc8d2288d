/*
 * Reads media properties through a native library that is loaded once, when the class initializes.
 * extract opens the file with nativeInitWithMediaFile and, when that returns 0, copies the native
 * getters' values into a MediaInfo. getMediaInfo formats the same getters as text, adding the
 * overall bitrate and the video start time, and destroy hands off to nativeDestroy.
 */
package com.gallavik.infra.mediaengine.mediainfo;

import android.annotation.SuppressLint;

public class FFmpegMediaInfoExtractor implements IMediaInfoExtractor {
    private long mHandle = 0;

    static {
        System.loadLibrary("mediaengine");
    }
    public native int nativeInitWithMediaFile(String path);
    public native void nativeDestroy();
    public native float nativeGetAudioDuration();
    public native float nativeGetVideoDuration();
    public native float nativeGetVideoStartTime();
    public native int nativeGetBitrate();
    public native int nativeGetVideoBitrate();
    public native float nativeGetFps();
    public native int nativeGetVideoFrameWidth();
    public native int nativeGetVideoFrameHeight();

    @Override
    public MediaInfo extract(String filePath) {
        MediaInfo mediaInfo = null;
        // The getters take no path, so they are called only after this returns 0. Any other value
        // yields null.
        int ret = nativeInitWithMediaFile(filePath);
        if(ret == 0){
            mediaInfo = new MediaInfo();
            mediaInfo.filePath = filePath;
            mediaInfo.width = nativeGetVideoFrameWidth();
            mediaInfo.height = nativeGetVideoFrameHeight();
            mediaInfo.frameRate = nativeGetFps();
            mediaInfo.videoBitrate = nativeGetVideoBitrate();
            // Float durations are truncated, so 1234.9 becomes 1234. totalDuration and
            // videoDuration both come from the video duration, and rotation is left at 0.
            mediaInfo.totalDuration=(long)nativeGetVideoDuration();
            mediaInfo.audioDuration = (long)nativeGetAudioDuration();
            mediaInfo.videoDuration = (long)nativeGetVideoDuration();
        }
        return mediaInfo;
    }

    public void destroy() {
        nativeDestroy();
    }

    @SuppressLint("DefaultLocale")
    public String getMediaInfo(){
        String infoStr = "";
        // Each value goes on its own line, with %f for floats and %d for ints.
        infoStr += String.format("audio duration: %f\n", nativeGetAudioDuration());
        infoStr += String.format("fps: %f\n", nativeGetFps());
        infoStr += String.format("bitrate: %d\n", nativeGetBitrate());
        infoStr += String.format("video duration: %f\n", nativeGetVideoDuration());
        infoStr += String.format("video start time: %f\n", nativeGetVideoStartTime());
        infoStr += String.format("video bitrate: %d\n", nativeGetVideoBitrate());
        infoStr += String.format("video frame width: %d\n", nativeGetVideoFrameWidth());
        infoStr += String.format("video frame height: %d\n", nativeGetVideoFrameHeight());
        return infoStr;
    }
}
