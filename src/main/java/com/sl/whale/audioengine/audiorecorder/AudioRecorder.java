/*
 * Captures mono 16-bit PCM from the microphone with Android AudioRecord and passes it to an
 * AudioEncoder that writes the recording file. setRecordingFilePath must come first: it builds the
 * AudioRecord, trying 48 kHz and then 16 kHz. start then initializes the encoder for that path and
 * launches RecordThread, which reads buffers and encodes them until stop clears isRecording. stop
 * joins the thread, releases the AudioRecord, copies the encoder's vocal statistics into fields
 * for the getters, and destroys the encoder, so another session needs setRecordingFilePath again.
 */
package com.sl.whale.audioengine.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sl.whale.audioengine.audioencoder.AudioEncoder;
import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.common.LogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 媒体录音实现类，在Android AudioRecord的基础上录音并编码。
 *
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    public static final int WRITE_FILE_FAIL = 9208911;
    protected AudioEncoder audioEncoder;
    private int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * Static and non-final: the 16 kHz fallback in initMetaData overwrites it for every instance
     * and all later calls, and getDuration and the encoder use whatever value it holds.
     */
    public static int SAMPLE_RATE_IN_HZ  = 48000;
    protected static final int AUDIO_CHANNELS = 1;
    protected static final int AUDIO_BITRATE = 1024*1024;
    protected static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    protected static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private int bufferSizeInBytes = 0;
    /**
     * Volatile because the caller's thread writes it in stop and startAudioRecord while
     * RecordThread polls it in its loop.
     */
    private volatile boolean isRecording = false;
    protected AudioRecord audioRecord;
    protected String recordingFilePath;
    private Thread recordThread;

    /**
     * Counts PCM bytes read since the last startAudioRecord; getDuration derives time from it, and
     * the decibel getters report 0 while it is 0.
     */
    private long totalAudioBytes = 0;

    /**
     * These hold their defaults until the first stop; releaseAudioRecord refreshes them from the
     * encoder just before destroying it.
     */
    private double mVocalGain = 1.0;
    private int mVocalStatsDB = -10;
    private int mVocalActiveDuration = 0;
    private float[] mVocalWaveData = null;
    private float mVocalVolume = 1.0f;

    public double getVocalGain() {
        return mVocalGain;
    }

    public int getVocalStatsDB() {
        return mVocalStatsDB;
    }

    public int getVocalActiveDuration() {
        return mVocalActiveDuration;
    }

    public float[] getVocalWaveData() {
        return mVocalWaveData;
    }

    public float getVocalVolume() {
        return mVocalVolume;
    }

    private boolean debugFileStream = false;
    private FileOutputStream outputStream = null;
    private String outputFilePath = "/sdcard/xrecoreded.pcm";

    /**
     * Releases any previous recorder and encoder so a new path starts from scratch. A constructor
     * that throws leaves audioRecord null, and one that returns an uninitialized object fails the
     * state check, so both cases lead to the retry below.
     */
    private void initMetaData() throws AudioConfigurationException  {

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        if (this.audioEncoder != null) {
            this.audioEncoder.destroy();
            this.audioEncoder = null;
        }

        try {
            // The platform's minimum buffer size becomes both the AudioRecord buffer and the
            // per-read chunk size in RecordThread.
            bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT);
            audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT, bufferSizeInBytes);
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fall back to 16 kHz if the device can't record at the default rate.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
            try {
                SAMPLE_RATE_IN_HZ = 16000;
                bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT);
                audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AUDIO_FORMAT, bufferSizeInBytes);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Neither rate produced an initialized recorder; setRecordingFilePath catches this and
        // only logs it, after which start fails with -1.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new AudioConfigurationException();
        }
    }

    /**
     * Reuses an existing encoder or creates one, and returns the encoder's init code, negative on
     * failure; only a successful init triggers the setAudioEffect hook.
     */
    private int initAudioEncoder(String outPutFilePath) {
        if(this.audioEncoder == null) {
            this.audioEncoder = new AudioEncoder();
        }

        int error = this.audioEncoder.init(AUDIO_BITRATE, AUDIO_CHANNELS, SAMPLE_RATE_IN_HZ, outPutFilePath);
        if(error < 0) {
            LogUtils.error(TAG, "audio encoder init failed, error code: " + error);
        } else {
            setAudioEffect();
        }

        return error;
    }

    /**
     * Empty hook for subclasses, run after each successful encoder init.
     */
    protected void setAudioEffect() {

    }

    /**
     * An active recording is stopped first, and the byte count restarts at zero. isRecording is
     * set before the thread starts so the loop does not exit on its first check.
     */
    protected void startAudioRecord() throws StartRecordingException {
        if (isRecording) {
            stop();
        }

        totalAudioBytes = 0;

        if(audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new StartRecordingException();
        }

        try {
            audioRecord.startRecording();
        } catch (Exception ex) {
            throw new StartRecordingException();
        }

        isRecording = true;
        recordThread = new Thread(new RecordThread(), "RecordThread");
        try {
            recordThread.start();
        } catch (Exception ex) {
            throw new StartRecordingException();
        }
    }


    /**
     * Returns the encoder init code, or -1 when recording could not start; 0 or above means
     * RecordThread is running.
     */
    public  int start()  {

        // 初始化audioEncoder
        int ret = initAudioEncoder(recordingFilePath);
        if(ret < 0) {
            LogUtils.error(TAG, "initAudioEncoder failed, error code: " + ret);
        } else {
            // 开始录音
            try {
                startAudioRecord();
            } catch (StartRecordingException e) {
                e.printStackTrace();
                ret = -1;
            }
        }

        return ret;
    }


    public void stop() {

        try {
            if(audioRecord != null){

                // Clearing the flag before join lets RecordThread leave its loop; joining before
                // releaseAudioRecord keeps the thread from reading or encoding after the recorder
                // and encoder are torn down.
                isRecording = false;

                try {
                    if (recordThread != null) {
                        recordThread.join();
                        recordThread = null;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                releaseAudioRecord();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    public  int prepare(long startTime, long endTime) {
        //do nothing
        return 0;
    }



    public void release() {
        stop();
    }

    public int getRecorderSampleRate() {
        return SAMPLE_RATE_IN_HZ;
    }

    public void setRecordingFilePath(String path){
        this.recordingFilePath =path;

        try {
            initMetaData();
        }
        catch(AudioConfigurationException e){
            e.printStackTrace();
        }
    }


    private void releaseAudioRecord() {

        if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
            audioRecord.stop();
        }
        audioRecord.release();
        audioRecord = null;

        if(audioEncoder != null) {

            // These values are read before destroy so the getters can still answer after the
            // encoder is gone.
            mVocalWaveData = this.audioEncoder.getVocalWaveData(1024, 0, 1);
            mVocalVolume = this.audioEncoder.getVocalVolume();
            mVocalGain = this.audioEncoder.getVocalGain();
            mVocalActiveDuration = this.audioEncoder.getVocalActiveDuration();
            mVocalStatsDB = this.audioEncoder.getVocalStatsDB();

            this.audioEncoder.destroy();
        }
        audioEncoder = null;
    }


    /**
     * AudioRecord.read can return a negative error code; only positive counts are added to
     * totalAudioBytes, and the raw result is returned for the caller to check.
     */
    protected int getAudioRecordBuffer(int bufferSizeInBytes, byte[] audioData) {
        int readSize = 0;
        if(audioRecord != null){
            readSize = audioRecord.read(audioData, 0, bufferSizeInBytes);
            if(readSize> 0){
                totalAudioBytes += readSize;
            }
        }
        return readSize;
    }

    public int getSampleRate() {
        return SAMPLE_RATE_IN_HZ;
    }

    public long getDuration() {
        // Two bytes per mono 16-bit sample: 96000 bytes at 48000 Hz gives 96000 * 1000 / 96000 =
        // 1000 ms.
        return totalAudioBytes * 1000 / (SAMPLE_RATE_IN_HZ *1*2);
    }

    public double getCurrentDecibel(){
        if((this.audioEncoder != null) && (totalAudioBytes != 0)) {
            return this.audioEncoder.getCurrentDb();
        }

        return 0;
    }

    public void setAccompanyMode(int mode) {

    }

    public void enableInEarMonitoring(boolean on) {

    }
    
    public int getCurrentDbLevel() {

        int level = 0;
        if(this.audioEncoder != null) {
            double curDb = this.audioEncoder.getCurrentDb();

            // Maps decibels onto 0.3 dB steps above -30 dB, rounding up: -15 dB gives ceil(15 /
            // 0.3) = 50, and anything below -30 dB comes out negative and is clamped to 0 below.
            level = (int)Math.ceil((curDb - (-30)) / 0.3f);

            if(level < 0 || (totalAudioBytes == 0)) {
                level = 0;
            }

            LogUtils.debug(TAG, "getCurrentDbLevel curDb = " + curDb + ", level = " + level);
        }
        return level;
    }


    /**
     * Runs on its own thread, reading chunks of bufferSizeInBytes and passing the encoder only the
     * number of bytes actually read.
     */
    class RecordThread implements Runnable {

        @Override
        public void run() {
            // The raw PCM copy is opened only when debugFileStream is true, and it is closed after
            // the loop ends.
            if(debugFileStream) {
                try {
                    outputStream = new FileOutputStream(outputFilePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            byte[] audioData = new byte[bufferSizeInBytes];
            while (isRecording) {
                int audioReadData = getAudioRecordBuffer(bufferSizeInBytes, audioData);
                if(audioReadData > 0) {

                    if(outputStream != null) {
                        try {
                            outputStream.write(audioData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if(audioEncoder != null) {
                        audioEncoder.encode(audioData, audioReadData);
                    }
                }
            }

            if(outputStream != null) {
                try  {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
        }
    }
}
