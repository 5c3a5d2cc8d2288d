/*
 * The calls must come in order. initMetaData builds the AudioRecord and fixes the buffer size, and
 * one of the init…Processor calls then builds the native processor from that size. start()
 * launches the read loop, and stop() halts the loop before flushing the processor and stopping the
 * device. getInstance always returns the one base-class instance, so all callers share its
 * recorder, processor and thread.
 */
package com.sl.whale.audioengine.recording.service.impl.recorder.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.common.LogUtils;

/**
 * Records mono 16-bit PCM with the platform AudioRecord. A worker thread reads buffers of
 * {@link #bufferSizeInShorts} through {@link #getAudioRecordBuffer} and pushes them to the native
 * record processor, which hands them to the running recording consumer. Subclasses replace the
 * capture (OpenSL ES) and keep the thread and the processor.
 */
public class AudioRecordRecorderServiceImpl implements RecorderService {

    private static final String TAG = "AudioRecordRecorderService";

    private static final AudioRecordRecorderServiceImpl INSTANCE = new AudioRecordRecorderServiceImpl();

    /** Voice activity threshold for the vocal detector, in dBFS. */
    private static final double VAD_THRESHOLD = -40.0;

    /**
     * Capture size in 16-bit samples, half of bufferSizeInBytes. It stays zero until initMetaData
     * runs, and then the processor init fails.
     */
    protected int bufferSizeInShorts;
    protected int bufferSizeInBytes;
    /**
     * The record thread reads this each pass; clearing it is how stop() ends the loop.
     */
    protected volatile boolean isRecording = false;

    private AudioRecord audioRecord;
    private NativeRecordProcessor recordProcessor;
    private Thread recordThread;
    private boolean duet;

    public static AudioRecordRecorderServiceImpl getInstance() {
        return INSTANCE;
    }

    protected AudioRecordRecorderServiceImpl() {
    }

    @Override
    public void initMetaData() throws AudioConfigurationException {
        // Re-initialising releases the previous recorder first, so the device is not held twice.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        int sampleRate = getSampleRate();
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            // A zero or negative minimum, which is an error code, falls back to 0.1 s of mono
            // 16-bit audio: 44100 / 10 * 2 = 8820 bytes.
            minSize = sampleRate / 10 * 2;
        }
        bufferSizeInBytes = minSize;
        bufferSizeInShorts = minSize / 2;
        // Both a rejected argument and a recorder left uninitialised end in
        // AudioConfigurationException.
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            throw new AudioConfigurationException();
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new AudioConfigurationException();
        }
    }

    @Override
    public boolean initAudioRecorderProcessor() {
        duet = false;
        return initProcessor();
    }

    @Override
    public boolean initDuetAudioRecorderProcessor() {
        duet = true;
        return initProcessor();
    }

    private boolean initProcessor() {
        // Without initMetaData the size is zero and no processor is made.
        if (bufferSizeInShorts <= 0) {
            return false;
        }
        // Any processor from a previous session is destroyed before the new one is created.
        destroyAudioRecorderProcessor();
        recordProcessor = new NativeRecordProcessor();
        // Solo and duet differ only in how the native buffer is set up; vocal detection uses the
        // same rate and size for both.
        if (duet) {
            recordProcessor.initDuetAudioBufferSize(bufferSizeInShorts);
        } else {
            recordProcessor.initAudioBufferSize(bufferSizeInShorts);
        }
        recordProcessor.initVocalDetect(getSampleRate(), bufferSizeInShorts, VAD_THRESHOLD);
        return true;
    }

    @Override
    public void destroyAudioRecorderProcessor() {
        if (recordProcessor != null) {
            recordProcessor.destroyVocalDetect();
            recordProcessor.destroy();
            recordProcessor = null;
        }
    }

    @Override
    public void start() throws StartRecordingException {
        // A second start() is a no-op. The flag is set only after the device starts, so a
        // StartRecordingException leaves the service not recording.
        if (isRecording) {
            return;
        }
        startRecorderRecord();
        isRecording = true;
        recordThread = new Thread(new RecordLoop(), "AudioRecorderThread");
        recordThread.start();
    }

    /** Starts the capture device. */
    protected void startRecorderRecord() throws StartRecordingException {
        if (audioRecord == null) {
            throw new StartRecordingException();
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            throw new StartRecordingException();
        }
    }

    /** Reads up to bufferSizeInShorts samples into localTempBuffer; returns the count. */
    protected int getAudioRecordBuffer(int bufferSizeInShorts, short[] localTempBuffer) {
        // AudioRecord.read blocks until data arrives and can return a negative error code, which
        // the loop treats as no data.
        return audioRecord != null ? audioRecord.read(localTempBuffer, 0, bufferSizeInShorts) : 0;
    }

    @Override
    public void stop() {
        // Clearing the flag first ends the loop; the thread is then taken out and joined for at
        // most 2 s, skipped if stop() runs on the record thread.
        isRecording = false;
        Thread t = recordThread;
        recordThread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        // The flush comes after the loop has stopped or the wait ran out, so the last buffered
        // samples reach the queue.
        if (recordProcessor != null) {
            recordProcessor.flushAudioBufferToQueue();
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public int getSampleRate() {
        // A zero or negative studio rate falls back to 44100 Hz; the same value sizes the
        // recorder, the vocal detector and the loop's pacing.
        return SongStudio.RECORD_SAMPLE_RATE_IN_HZ > 0 ? SongStudio.RECORD_SAMPLE_RATE_IN_HZ : 44100;
    }

    @Override
    public double getRecordVolume() {
        // Returns 0 when no processor exists.
        return recordProcessor != null ? recordProcessor.getCurrentVocalDecibel() : 0;
    }

    @Override
    public boolean isStart() {
        return isRecording;
    }

    @Override
    public void enableInEarMonitoring(boolean enable) {
        LogUtils.debug(TAG, "enableInEarMonitoring " + enable + ": the platform recorder has no in-ear path");
    }

    @Override
    public void setEarphoneVolume(float volume) {
    }

    @Override
    public void setAudioApi(int audioApi) {
    }

    @Override
    public void singByMe() {
        if (recordProcessor != null) {
            recordProcessor.singByMe();
        }
    }

    @Override
    public void singByOther() {
        if (recordProcessor != null) {
            recordProcessor.singByOther();
        }
    }

    @Override
    public void singByTogether() {
        if (recordProcessor != null) {
            recordProcessor.singByTogether();
        }
    }

    private class RecordLoop implements Runnable {
        @Override
        public void run() {
            // At least one sample, so the loop still gets a buffer if started without
            // initMetaData; the rate is read once, for pacing.
            int size = Math.max(1, bufferSizeInShorts);
            short[] buffer = new short[size];
            int rate = getSampleRate();
            long startNanos = System.nanoTime();
            long frames = 0;
            while (isRecording) {
                int n = getAudioRecordBuffer(size, buffer);
                // Re-checked after the blocking read, so a buffer read while stop() runs is
                // dropped rather than pushed.
                if (!isRecording) {
                    break;
                }
                if (n > 0) {
                    // Copied to a local so the null check and the push see the same processor.
                    NativeRecordProcessor processor = recordProcessor;
                    if (processor != null) {
                        processor.pushAudioBufferToQueue(buffer, n);
                    }
                    frames += n;
                }
                // a device read blocks until the samples exist: never run ahead of real time
                long aheadMs = frames * 1000 / rate - (System.nanoTime() - startNanos) / 1000000L;
                if (aheadMs > 0 || n <= 0) {
                    try {
                        Thread.sleep(Math.max(aheadMs, n <= 0 ? 5 : 0));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
    }
}
