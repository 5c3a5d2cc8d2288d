package com.sl.whale.common.util.videoframeloader.extract;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides a set of utility methods to simplify interaction
 * with video from {@link MediaExtractor}.
 */
@TargetApi(18)
public class MediaExtractorHelper {

    /**
     * Create a new instance of {@link MediaExtractor} based on given file path.
     *
     * @param videoFilePath encoded video file path
     * @return a new instance of {@link MediaExtractor}
     * @throws IOException when extractor failed to extract data from the data source defined by the path
     */
    public static MediaExtractor createExtractor(String videoFilePath) throws IOException {
        File file = new File(videoFilePath);
        // Checking readability first turns a missing or unreadable path into a
        // FileNotFoundException that names the file, before any extractor is created.
        if (!file.canRead()) {
            throw new FileNotFoundException("Unable to read " + file);
        }
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.toString());
        return extractor;
    }

    /**
     * Returns mime type component of the given compressed video track format.
     *
     * @param format compressed video track format
     * @return mime type of the given compressed video track format
     */
    public static String getMimeType(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Checks if the provided format is from a video track.
     *
     * @param format compressed video track format
     * @return true if this is a video track, false otherwise
     */
    public static boolean isVideoFormat(MediaFormat format) {
        String type = getMimeType(format);
        return type.startsWith("video/");
    }

    /**
     * Iterates through video tracks and selects one of the first available.
     *
     * @param extractor that extracts data for the collection of tracks
     * @return index of the selected video track or -1 if none of the video tracks has been found
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        for (int index = 0; index < extractor.getTrackCount(); index++) {
            MediaFormat format = extractor.getTrackFormat(index);
            if (isVideoFormat(format)) {
                // Only the first video track found is selected. Later video tracks and all
                // non-video tracks stay unselected, so samples read afterwards come from this
                // track alone.
                extractor.selectTrack(index);
                return index;
            }
        }
        return -1;
    }

    /**
     * Seek and get the previous time point from current seek time.
     *
     * @param extractor that extracts data for the collection of tracks
     * @return seek offset in microseconds
     */
    public static long seekToValidSample(MediaExtractor extractor, long seekMicroSec) {
        long time = -1;
        long seek = seekMicroSec;
        // A negative request starts at 0, so the first seek targets the start of the stream.
        if (seek < 0) {
            seek = 0;
        }
        // getSampleTime() returns -1 when no sample is available after the seek, so each retry
        // moves the target back by 0.5 s. Example: a request at 1,200,000 µs retries at 700,000,
        // then 200,000, then -300,000.
        while (time == -1) {
            extractor.seekTo(seek, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            time = extractor.getSampleTime();
            seek = seek - 500 * 1000; // 0.5s pre;
        }
        return time;
    }
}
