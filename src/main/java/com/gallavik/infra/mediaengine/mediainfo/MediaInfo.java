package com.gallavik.infra.mediaengine.mediainfo;

/**
 * Plain holder. Any field an extractor does not set stays 0 or null.
 */
public class MediaInfo {
    public String filePath;
    public int width;
    public int height;
    public int rotation;
    public long totalDuration; //in milliseconds
    public long videoDuration;
    public long audioDuration;
    public int videoBitrate;//bits per second
    public float frameRate;//frames per second
    public int mediaType;
    public float displayRatio;
}
