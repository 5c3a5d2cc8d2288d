/*
 * Decodes one accompaniment file on a worker thread and paces each read against the wall clock, so
 * the position advances at real-time speed. It reports the end of the file to a listener.
 * setAudioDataSource stops any earlier playback, opens a new decoder and reads the sample rate and
 * duration. play starts the thread, and stop ends it and destroys the decoder, so playing again
 * after stop needs a new setAudioDataSource. The worker publishes its position through a volatile
 * field that getCurrentTimeMills reads.
 */
package com.sl.whale.audioengine.audioplayer;

import com.sl.whale.audioengine.audiodecoder.AudioDecoder;

/**
 * Plays one accompaniment file on a worker thread at real-time speed (the OpenSL ES output of
 * the device is not reached from Java) and reports its end once.
 */
public class SoundTrackController {

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Each read covers 50 ms of audio: init takes this span, and play sizes its buffer from it.
     */
    private static final float PACKET_SECONDS = 0.05f;

    private AudioDecoder decoder;
    private OnCompletionListener onCompletionListener;
    private Thread thread;
    private volatile boolean stopped;
    private volatile long positionMills;
    private int durationMills;
    private int sampleRate;

    public SoundTrackController() {
    }

    public boolean setAudioDataSource(String path, float packetBufferTimePercent) {
        stop();
        AudioDecoder d = new AudioDecoder();
        // Below, meta[0] is read as the sample rate and meta[2] as the duration; meta[1] is not
        // read.
        int[] meta = new int[3];
        // On failure the earlier source has already been stopped and destroyed, so the controller
        // has no source until a later call succeeds.
        if (d.getMusicMetaByPath(path, meta) < 0 || !d.init(path, PACKET_SECONDS)) {
            return false;
        }
        decoder = d;
        sampleRate = meta[0];
        durationMills = meta[2];
        positionMills = 0;
        return true;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void play() {
        // Does nothing without a source or while a worker is already running.
        if (decoder == null || thread != null) {
            return;
        }
        stopped = false;
        final AudioDecoder d = decoder;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Samples per packet, doubled; e.g. 44100 Hz gives (int)(44100 * 0.05) = 2205,
                // times 2 = 4410 shorts.
                short[] buf = new short[(int) (d.getOutputSampleRate() * PACKET_SECONDS) * 2];
                int[] offset = new int[1];
                long start = System.nanoTime() / 1000000L;
                while (!stopped) {
                    int n = d.readSamples(buf, offset);
                    // A negative count ends the file. The listener then runs on this worker
                    // thread, but not if stop has already set the flag.
                    if (n < 0) {
                        if (!stopped && onCompletionListener != null) {
                            onCompletionListener.onCompletion();
                        }
                        return;
                    }
                    positionMills = d.getPositionMills();
                    // How far the decoded position runs ahead of elapsed time. E.g. with 1000 ms
                    // decoded and 950 ms elapsed, the thread sleeps 50 ms, which holds decoding to
                    // real time.
                    long ahead = positionMills - (System.nanoTime() / 1000000L - start);
                    if (ahead > 0) {
                        try {
                            Thread.sleep(ahead);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }, "SoundTrackController");
        thread.start();
    }

    public void stop() {
        stopped = true;
        Thread t = thread;
        // Cleared before the join, so play can start a worker again once a new source is set.
        thread = null;
        // Skips the join when stop runs on the worker itself, e.g. from the completion listener.
        // Otherwise the worker would wait on itself for the full timeout.
        if (t != null && t != Thread.currentThread()) {
            try {
                // Waits at most one second for the worker to see the flag.
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }
    }

    public int getDuration() {
        return durationMills;
    }

    public int getAccompanySampleRate() {
        return sampleRate;
    }

    public int getCurrentTimeMills() {
        // The last position the worker stored, narrowed from long; it is 0 after a new source is
        // set.
        return (int) positionMills;
    }
}
