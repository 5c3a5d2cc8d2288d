/*
 * Encodes a raw PCM file into a compressed file on a background thread and reports progress,
 * errors and completion to a listener. init stores the PCM path and format and prepares a
 * CommonAudioEncoder for the output file. encode opens the PCM file and starts EncodeThread, which
 * reads fixed-size chunks through readPcmData and feeds them to the encoder. Callbacks are posted
 * through mHandler, so the listener does not run on the encode thread. destroy stops and joins
 * that thread before releasing the encoder, and resets state so init can be called again;
 * startEncode and stopEncode bundle these calls.
 */
package com.sl.whale.audioengine.audioencoder;

import android.os.Handler;

import com.sl.whale.common.LogUtils;

import java.io.File;
import java.io.FileInputStream;

public class AudioEncodeController {
    private static final String TAG = "AudioEncodeController";

    /**
     * Each chunk holds this many milliseconds of audio; see the buffer size worked out in
     * EncodeThread.
     */
    private final int ENCODE_BUFFER_MS = 50;
    /**
     * The buffer size assumes two bytes per sample for each channel.
     */
    private final int BYTE_PER_CHANNEL = 2;

    /**
     * Error codes passed to EncodeStatusListener.onError.
     */
    private final int PCM_FILE_NOT_EXIST = -1000;
    private final int READ_PCM_DATA_ERROR = -1001;
    private final int ENCODE_PCM_DATA_ERROR = -1002;

    private EncodeStatusListener mListener = null;
    private CommonAudioEncoder mAudioEncoder = null;
    private boolean mIsInitialized = false;
    /**
     * Set by destroy on the caller's thread and checked by EncodeThread before each read; encode
     * clears it.
     */
    private boolean mIsStop = false;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * controller, which must have one; all listener callbacks run there.
     */
    private Handler mHandler = new Handler();

    private Thread mEncodeThread = null;
    private String mPcmPath = null;
    private File mFile = null;
    private FileInputStream mInputStream = null;
    /**
     * Byte length of the PCM file, used as the denominator for progress percentages.
     */
    private int mTotalLength = 0;
    private int mSampleRate = 0;
    private int mChannels = 0;

    /**
     * Returns the number of bytes read, 0 at end of file, or -1 when read throws, which
     * EncodeThread maps to READ_PCM_DATA_ERROR.
     */
    private int readPcmData(byte[] data) {
        int len = -1;

        try {
            len = mInputStream.read(data);
            // end of stream is reported as 0; -1 is left only when reading failed
            if (len == -1)
                len = 0;

        } catch (Exception e) {
        }

        return len;
    }

    private void onProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted task executes, so callbacks still queued after
                // destroy cleared mListener are dropped.
                if(mListener != null) {
                    mListener.onProgress(percent);
                }

            }
        });
    }

    private void onError(final int errcode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null) {
                    mListener.onError(errcode);
                }

            }
        });
    }

    private void onCompletion() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null) {
                    mListener.onCompletion();
                }

            }
        });
    }

    public AudioEncodeController() {

    }

    /**
     * Only the first call after construction or destroy takes effect; later calls log and return,
     * keeping the old path, format and listener.
     */
    public void init(String pcmPath, String encodedFile, int bitRate, int sampleRate, int channels, EncodeStatusListener listener) {
        if(mIsInitialized) {
            LogUtils.error(TAG, "AudioEncodeController is already init");
            return;
        }
        mPcmPath = pcmPath;
        mSampleRate = sampleRate;
        mChannels = channels;

        // The encoder is created and initialized for encodedFile here, before any PCM is read, so
        // the output side is set up even if encode later finds no input file.
        if(mAudioEncoder == null) {
            mAudioEncoder = new CommonAudioEncoder();
            mAudioEncoder.init(bitRate, mSampleRate, mChannels, encodedFile);
        }

        if(mListener == null) {
            mListener = listener;
        }

        mIsInitialized = true;
    }

    /**
     * Must follow init; on a missing file or an open failure it reports the error through the
     * listener and starts no thread, leaving the controller initialized.
     */
    public void encode() {
        if(!mIsInitialized) {
            LogUtils.error(TAG, "can not encode, please ensure is init");
            return;
        }

        mIsStop = false;

        mFile = new File(mPcmPath);
        if(!mFile.exists()) {
            onError(PCM_FILE_NOT_EXIST);
            return;
        }
        // The long length goes through its decimal string to an int, so it must fit in an int or
        // the parse throws NumberFormatException.
        mTotalLength = Integer.valueOf(String.valueOf(mFile.length()));

        try {
            mInputStream = new FileInputStream(mFile);
        } catch (Exception e) {
            LogUtils.error(TAG, "FileInputStream Exception " + e);
            onError(READ_PCM_DATA_ERROR);
            return;
        }

        mEncodeThread = new Thread(new EncodeThread(), "encodeThread");
        try {
            mEncodeThread.start();
        } catch (Exception e){
            LogUtils.error(TAG, "start encode Exception");
        }

    }

    /**
     * Sets the stop flag, then joins EncodeThread so the thread can no longer call
     * mAudioEncoder.encode once the encoder is destroyed; the thread closes the input stream
     * itself on its way out.
     */
    public void destroy() {
        if(!mIsInitialized) {
            LogUtils.error(TAG, "AudioEncodeController is not init");
            return;
        }

        mIsStop = true;

        try {
            if (mEncodeThread != null) {
                mEncodeThread.join();
                mEncodeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(mAudioEncoder != null) {
            mAudioEncoder.destroy();
            mAudioEncoder = null;
        }

        // Clearing the listener silences callbacks still queued on mHandler and lets the next init
        // install a new one.
        mListener = null;

        mIsInitialized = false;
    }

    /**
     * Uses a fixed bit rate of 128000.
     */
    public void startEncode(String pcmPath, String encodedPath, int sampleRate, int channels, EncodeStatusListener listener) {
        init(pcmPath, encodedPath, 128 * 1000, sampleRate, channels, listener);
        encode();
    }

    public void stopEncode() {
        destroy();
    }

    class EncodeThread implements Runnable {
        @Override
        public void run() {

            // Bytes for ENCODE_BUFFER_MS of audio: 44100 Hz stereo gives 44100 * 2 * 2 * 50 / 1000
            // = 8820 bytes.
            int bufferSize = mSampleRate * BYTE_PER_CHANNEL * mChannels * ENCODE_BUFFER_MS / 1000;
            byte[] pcmData = new byte[bufferSize];

            int len = 0;
            int totalLength = 0;
            int percent = 0;
            int per = 0;

            // Ends on stop, end of file or read error; in each case the stream is closed below.
            while (!mIsStop) {
                len = readPcmData(pcmData);
                if(len > 0) {
                    totalLength += len;
                    mAudioEncoder.encode(pcmData, bufferSize);
                    // Widened to long so totalLength * 100 cannot overflow for files above about
                    // 21 MB; for example, 8820 of 88200 bytes gives 10. An empty file reaches the
                    // end-of-file branch first, so mTotalLength is not 0 here.
                    percent = (int) ((long) totalLength * 100 / mTotalLength);
                    LogUtils.debug(TAG, "encode: " + len + ", percent: " + percent);
                    // Caps the value at 100 in case more bytes are read than the length measured
                    // when encode started.
                    per = Math.min(percent, 100);
                    onProgress(per);
                } else if (len == 0) {
                    onProgress(100);
                    onCompletion();
                    break;
                } else if (len == -1) {
                    onError(READ_PCM_DATA_ERROR);
                    break;
                }
            }

            try {
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public interface EncodeStatusListener {
        void onError(int errorCode);
        void onProgress(int percent);
        void onCompletion();
    }
}
