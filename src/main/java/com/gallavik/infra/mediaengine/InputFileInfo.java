package com.gallavik.infra.mediaengine;

/**
 * One item of a concatenation: a picture or a video file, how long it is shown (ms) and its
 * rotation in degrees. mediaType takes the {@link MediaType} codes.
 */
public class InputFileInfo {
    public String filePath;
    public int mediaType = MediaType.kMediaTypeUnknown;
    public long playDuration;
    public int rotation;

    public InputFileInfo() {
    }
}
