/*
 * Reads properties of a media file through native code. An instance first calls initWithMediaFile;
 * the getters then read through the same native state until destroy releases it. The two static
 * checks take a path directly and need no instance or init. getMediaInfo gathers every getter into
 * one text summary.
 */
package com.sl.whale.audioengine.mediainfo;

import android.annotation.SuppressLint;

import com.sl.whale.audioengine.AudioEngineInstance;

public class MediaInfoHelper
{
    /**
     * Loads the native libraries before the first native call from either the static or the
     * instance methods.
     */
    static
    {
        AudioEngineInstance.loadLibrariesOnce();
    }
    
    private long mHandle = 0;
    
    public MediaInfoHelper()
    {
    }
    
    /**
     * Returns the native result unchanged. Call this before the getters, which read through the
     * same instance.
     */
    public int initWithMediaFile(String aFilePath)
    {
        return nativeInitWithMediaFile(aFilePath);
    }
    
    public static int validateVideoFile(String aFilePath)
    {
        return nativeValidateVideoFile(aFilePath);
    }
    
    public static boolean isSupportFileFormat(String aFilePath)
    {
        return nativeIsSupportFileFormat(aFilePath);
    }
    
    public float getAudioDuration()
    {
        return nativeGetAudioDuration();
    }
    
    public float getFps()
    {
        return nativeGetFps();
    }
    
    public float getVideoDuration()
    {
        return nativeGetVideoDuration();
    }
    
    public float getVideoStartTime()
    {
        return nativeGetVideoStartTime();
    }
    
    public int getBitrate()
    {
        return nativeGetBitrate();
    }
    
    public int getVideoBitrate()
    {
        return nativeGetVideoBitrate();
    }
    
    public int getVideoFrameWidth()
    {
        return nativeGetVideoFrameWidth();
    }
    
    public int getVideoFrameHeight()
    {
        return nativeGetVideoFrameHeight();
    }
    
    public void destroy()
    {
        nativeDestroy();
    }
    
    /**
     * String.format uses the default locale, so %f may print a comma as the decimal separator in
     * some locales; the lint warning about this is suppressed. Each value is read fresh from
     * native code, giving eight lines, one per property.
     */
    @SuppressLint("DefaultLocale")
    public String getMediaInfo()
    {
        String xRet = "";
        xRet += String.format("audio duration: %f\n", nativeGetAudioDuration());
        xRet += String.format("fps: %f\n", getFps());
        xRet += String.format("bitrate: %d\n", getBitrate());
        xRet += String.format("video duration: %f\n", getVideoDuration());
        xRet += String.format("video start time: %f\n", getVideoStartTime());
        xRet += String.format("video bitrate: %d\n", getVideoBitrate());
        xRet += String.format("video frame width: %d\n", getVideoFrameWidth());
        xRet += String.format("video frame height: %d\n", getVideoFrameHeight());
        
        return xRet;
    }
    
    public native void nativeDestroy();
    
    public native float nativeGetAudioDuration();
    
    public native int nativeGetBitrate();
    
    public native float nativeGetFps();
    
    public native int nativeGetVideoBitrate();
    
    public native float nativeGetVideoDuration();
    
    public native int nativeGetVideoFrameHeight();
    
    public native int nativeGetVideoFrameWidth();
    
    public native float nativeGetVideoStartTime();
    
    public native int nativeInitWithMediaFile(String aFilePAth);
    
    private static native boolean nativeIsSupportFileFormat(String aFilePath);
    
    private static native int nativeValidateVideoFile(String aFilePath);
}
