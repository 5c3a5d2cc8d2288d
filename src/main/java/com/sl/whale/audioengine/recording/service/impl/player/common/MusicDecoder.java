package com.sl.whale.audioengine.recording.service.impl.player.common;

import com.sl.whale.audioengine.audiodecoder.AudioDecoder;

/**
 * The decoder of the accompaniment player: a stereo 16-bit decoder limited to a section
 * [start, end) of the song, in ms.
 */
public class MusicDecoder extends AudioDecoder {

    private long endMills = -1;

    public MusicDecoder() {
    }

    /** Opens path and moves to startMills; endMills <= 0 plays to the end of the file. */
    public boolean open(String path, long startMills, long endMills, float packetSeconds) {
        if (!init(path, packetSeconds)) {
            return false;
        }
        this.endMills = endMills > 0 ? Math.min(endMills, getDurationMills()) : getDurationMills();
        seek(Math.max(0, startMills));
        return true;
    }

    public long getEndMills() {
        return endMills;
    }

    @Override
    public int readSamples(short[] samples, int[] offset) {
        long left = endMills - getPositionMills();
        if (left <= 0) {
            return END_OF_DATA;
        }
        int max = (int) Math.min(samples.length, left * getOutputSampleRate() / 1000 * 2);
        if (max < 2) {
            return END_OF_DATA;
        }
        if (max < samples.length) {
            short[] part = new short[max];
            int n = super.readSamples(part, offset);
            if (n > 0) {
                System.arraycopy(part, 0, samples, 0, n);
            }
            return n;
        }
        return super.readSamples(samples, offset);
    }
}
