/*
 * Reads a video file's width, height, rotation, duration and bitrate once, in the constructor,
 * through MediaMetadataRetriever, and caches them in fields. Only width, height and rotation have
 * getters.
 */
package com.sl.whale.common.util.videoframeloader.extract;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Provides a set of utility methods to simplify extraction
 * of the video metadata by reading "media file" itself.
 */
public class VideoMetadataReader {
    private int width;
    private int height;
    private int rotation;
    private long duration;
    private int bitrate;
    private MediaMetadataRetriever retriever;

    /**
     * An empty path or a file that does not exist returns early. Every field then stays 0 and no
     * retriever is created, so the getters report 0 rather than failing.
     */
    public VideoMetadataReader(String videoPath) throws IOException {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());

        // Each key is parsed only when the retriever returned a non-empty string, so a missing key
        // leaves its field at 0. A non-numeric value would throw NumberFormatException out of the
        // constructor.
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (!TextUtils.isEmpty(widthStr)) {
            this.width = Integer.valueOf(widthStr).intValue();
        }
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (!TextUtils.isEmpty(heightStr)) {
            this.height = Integer.valueOf(heightStr).intValue();
        }
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (!TextUtils.isEmpty(durationStr)) {
            this.duration = Long.valueOf(durationStr).longValue();
        }
        String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if (!TextUtils.isEmpty(bitrateStr)) {
            this.bitrate = Integer.valueOf(bitrateStr).intValue();
        }
        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (!TextUtils.isEmpty(rotationStr)) {
            this.rotation = Integer.valueOf(rotationStr).intValue();
        }

        // The retriever is released right after the last read and is not used afterwards, so the
        // getters only return the cached values.
        retriever.release();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
