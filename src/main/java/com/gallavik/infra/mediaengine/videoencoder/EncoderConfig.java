/*
 * Serializable settings for the H.264 encoder. The defaults describe a 540x960, 25 fps, 4 Mbps
 * stream with a key frame every second.
 */
package com.gallavik.infra.mediaengine.videoencoder;

import java.io.Serializable;

public class EncoderConfig implements Serializable {
    public int videoWidth = 540;
    public int videoHeight = 960;
    public int frameRate = 25;
    public int bitrate = 4000000;
    public int keyFrameInterval = 1;
    public int bitrateMode = -1;// negative leaves the encoder's default
    /**
     * A zero profile or level leaves that key out of the format.
     */
    public int avcProfile = 0;
    public int avcLevel = 0;
}
