/*
 * Renders frames through XMediaPlayer onto an input surface that feeds a MediaCodec H.264 encoder,
 * and writes the encoded stream into an MP4 with MediaMuxer. Callers supply the duration, the
 * config and the output path before startEncode; setOutputPath also arms mInited, without which
 * startEncode does nothing. The run executes on a dedicated HandlerThread. Each loop pass drains
 * pending output, asks the player for a frame, stamps it and swaps it into the encoder. The loop
 * stops when the player reports the end, the duration is covered or stopEncode sets mStopped.
 */
package com.gallavik.infra.mediaengine.videoencoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.gallavik.infra.mediaengine.XMediaPlayer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GLVideoEncoder {
    private static final String TAG = "GLVideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * Error codes passed to onError, chosen by the type of exception caught in mEncodeRunnable.
     */
    private static final int UNKNOWN_ERROR = -1010;
    private static final int CREATE_ENCODER_ERROR = -1011;
    private static final int NATIVE_ENCODE_ERROR = -1012;
    /**
     * Value from XMediaPlayer.encode that ends the frame loop. A result of 0 makes the loop submit
     * a frame, and any other value is retried.
     */
    private static final int RESULT_ENCODE_FINISHED = 1;

    private XMediaPlayer mXMediaPlayer;
    /**
     * One thread serves all runs. It is started in the constructor so that its looper exists when
     * startEncode builds a Handler on it.
     */
    private HandlerThread mEncodeThread = new HandlerThread(TAG);
    private Handler mEncodeHandler;
    private boolean mInited;
    private boolean mStopped;
    private String mOutputPath;
    private EncodeListener mEncodeListener;
    private EncoderConfig mEncoderConfig;
    /**
     * In milliseconds. It is compared against the accumulated frame time to end the loop and
     * compute progress, and it is the divisor of that progress, so it needs to be positive.
     */
    private long mTotalDuration = 0;

    private MediaCodec mEncoder;
    private CodecInputSurface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    private int mTrackIndex;
    /**
     * Stays false until the encoder's first output format has been added as a track; samples may
     * be written only after that.
     */
    private boolean mMuxerStarted;


    public GLVideoEncoder(XMediaPlayer xMediaPlayer) {
        this.mXMediaPlayer = xMediaPlayer;
        mEncodeThread.start();
    }

    public void setTotalDuration(long totalDuration) {
        Log.d(TAG, "setTotalDuration duration = " + totalDuration);
        this.mTotalDuration = totalDuration;
    }

    public void setEncoderConfig(EncoderConfig encoderConfig) {
        this.mEncoderConfig = encoderConfig;
        Log.d(TAG,"setEncoderConfig videoWidth: " + mEncoderConfig.videoWidth + ", videoHeight: " + mEncoderConfig.videoHeight
                + ", bitrateMode: " + mEncoderConfig.bitrateMode + ", bitrate: " + mEncoderConfig.bitrate + ", frameRate: " + mEncoderConfig.frameRate + ", keyFrameInterval: " + mEncoderConfig.keyFrameInterval
                + ", profile: " + mEncoderConfig.avcProfile + ", level: " + mEncoderConfig.avcLevel);
    }


    public void setOutputPath(String outputPath) {
        this.mOutputPath = outputPath;
        // Also marks the encoder as ready. stopEncode clears the mark, so the path must be set
        // again before a new run.
        mInited = true;
    }

    public void startEncode(EncodeListener encodeListener) {
        if (!mInited) {
            return;
        }
        mStopped = false;
        mEncodeListener = encodeListener;
        mEncodeHandler = new Handler(mEncodeThread.getLooper());
        // The work is posted to the encode thread, and startEncode returns at once.
        mEncodeHandler.post(mEncodeRunnable);
    }

    public void stopEncode() {
        mInited = false;
        mStopped = true;
        if(mEncodeHandler != null){
            // Drops a run that is still queued. A run that is already executing is not
            // interrupted: it checks mStopped at the top of its next loop pass, then drains and
            // releases as usual.
            mEncodeHandler.removeCallbacksAndMessages(null);
            mEncodeHandler = null;
        }
    }

    private Runnable mEncodeRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isSuccess = false;
            int errorCode = 0;
            String errorMsg = "";
            try {
                long t1 = System.currentTimeMillis();
                startEncodeImpl(mEncodeListener);
                long t2 = System.currentTimeMillis();
                Log.d(TAG,"Encoder Spend Time: " + (t2-t1) + " Ms, Duration: " + mTotalDuration + " Ms");
                isSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                errorCode = CREATE_ENCODER_ERROR;
                if(e.getCause()!=null){
                    errorMsg = e.getCause().toString();
                }else{
                    errorMsg = e.getMessage();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorCode = NATIVE_ENCODE_ERROR;
                if(e.getCause()!=null){
                    errorMsg = e.getCause().toString();
                }else{
                    errorMsg = e.getMessage();
                }
            } catch (Exception e){
                e.printStackTrace();
                errorCode = UNKNOWN_ERROR;
                if(e.getCause()!=null){
                    errorMsg = e.getCause().toString();
                }else{
                    errorMsg = e.getMessage();
                }
            }
            // Final results go to the main thread, unlike onProgress, which is called on the
            // encode thread.
            if (mEncodeListener != null) {
                final boolean finalIsSuccess = isSuccess;
                final int finalErrorCode = errorCode;
                final String finalErrorMsg = errorMsg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsSuccess) {
                            mEncodeListener.onCompletion();
                        } else {
                            mEncodeListener.onError(finalErrorCode,finalErrorMsg);
                        }
                    }
                });
            }
        }
    };

    public void startEncodeImpl(EncodeListener encodeListener) throws IOException, NoSuchMethodError {
        prepareEncoder();
        // Done once, before the loop, on the same thread that later calls encode and swapBuffers.
        mInputSurface.makeCurrent();
        // Recreated for every run with a single party, so each await in the drain and release
        // methods returns as soon as the encode thread reaches it.
        mCyclicBarrier = new CyclicBarrier(1);
        int frameCount = 0;
        int curruentProgress = 0;
        float presentationTimeMs = 0;
        // At 25 fps, each frame advances the progress time by 40 ms.
        float frameDurationMs = 1000.0f / mEncoderConfig.frameRate;
        while (!mStopped) {
            // Draining before each new frame keeps the encoder's output from backing up while
            // input is drawn. With endOfStream false, the drain returns as soon as no output is
            // ready.
            drainEncoder(false);
            int ret = mXMediaPlayer.encode();
            if (ret == RESULT_ENCODE_FINISHED) {
                break;
            } else if(ret != 0){
                continue;
            }
            // Timestamps come from the integer frame index rather than the float sum, so they
            // carry no accumulated rounding.
            mInputSurface.setPresentationTime(computePresentationTimeNsec(frameCount));
            mInputSurface.swapBuffers();
            frameCount++;
            presentationTimeMs += frameDurationMs ;
            if (encodeListener != null) {
                // Clamped to mTotalDuration, so it never exceeds 100. At 25 fps, after 10 frames
                // presentationTimeMs is 400, which gives 20 with a 2000 ms total. Listeners hear
                // only changes.
                int newProgress = (int) (Math.min((long) presentationTimeMs,mTotalDuration) * 100 / mTotalDuration);
                if (newProgress != curruentProgress) {
                    curruentProgress = newProgress;
                    encodeListener.onProgress(curruentProgress);
                }
            }
            // Ends once the frames cover the requested duration, even if the player could draw
            // more.
            if(presentationTimeMs >= mTotalDuration){
                break;
            }
        }
        // Signals end of input and spins until the end-of-stream buffer arrives, then stops the
        // codec and finalizes the MP4.
        drainEncoder(true);
        releaseEncoder();
    }

    /**
     * Rounds odd sizes up by one, so 541 becomes 542 and the encoder format always gets an even
     * width and height.
     */
    private int getEven(int value){
        if(value % 2 != 0){
            value = value + 1;
        }
        return value;
    }

    private void prepareEncoder() throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, getEven(mEncoderConfig.videoWidth), getEven(mEncoderConfig.videoHeight));
        // The surface color format is what allows createInputSurface below in place of byte-buffer
        // input.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mEncoderConfig.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mEncoderConfig.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mEncoderConfig.keyFrameInterval);
        // Optional keys are set only when configured. A zero profile or level is left out as well,
        // and the level is also skipped below API 23.
        if(mEncoderConfig.bitrateMode >= 0) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, mEncoderConfig.bitrateMode);
        }
        if(mEncoderConfig.avcProfile > 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, mEncoderConfig.avcProfile);
        }
        if(mEncoderConfig.avcLevel > 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                format.setInteger(MediaFormat.KEY_LEVEL, mEncoderConfig.avcLevel);
            }
        }
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start.
        mInputSurface = new CodecInputSurface(mEncoder.createInputSurface());
        mEncoder.start();
        String outputPath = mOutputPath;
        try {
            mMuxer = new MediaMuxer(outputPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException ioe) {
            Log.e(TAG,"MediaMuxer creation failed");
        }
        // A track is added only once the encoder reports its output format, so the muxer starts
        // later, inside the drain.
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * Stops the codec before releasing the surface that feeds it, then stops the muxer, which
     * finishes the MP4. Muxer errors are printed and not rethrown, so the run still reports
     * completion.
     */
    private void releaseEncoder() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            try {
                mCyclicBarrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
            try {
                mMuxer.stop();
                mMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMuxer = null;
        }
    }

    /**
     * Uses the buffer-array API before Lollipop and per-index getOutputBuffer from API 21 on.
     */
    private void drainEncoder(boolean endOfStream) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drainEncoderImpl(endOfStream);
        } else {
            drainEncoderApi21(endOfStream);
        }
    }


    private void drainEncoderImpl(boolean endOfStream) {
        // Each dequeue waits 2000 µs. Without end of stream, one timeout with no output ends the
        // drain.
        final int TIMEOUT_USEC = 2000;
        if (endOfStream) {
            Log.d(TAG,"sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                } else {
                    Log.d(TAG,"no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The old array is stale after this status, so indices must be looked up in the
                // fresh one.
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    Log.e(TAG,"format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG,"encoder output format changed: " + newFormat);
                // The muxer track uses the codec's actual output format, which carries its
                // codec-specific data, and the muxer starts right after. Samples cannot be written
                // before this point.
                mTrackIndex = mMuxer.addTrack(newFormat);
                try {
                    mCyclicBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                mMuxer.start();
                try {
                    mCyclicBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG,"unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    Log.e(TAG,"encoderOutputBuffer was null");
                }
                // The config data already reaches the muxer through the format given to addTrack,
                // so this buffer is kept out of the samples by zeroing its size.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d(TAG,"ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                // Position and limit are set to the valid range, offset to offset plus size. The
                // casts to Buffer bind these calls to the Buffer signatures rather than the
                // covariant ByteBuffer overrides added in Java 9.
                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        Log.e(TAG,"muxer hasn't started");
                    }
                    ((Buffer) encodedData).position(mBufferInfo.offset);
                    ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }

                // Released without rendering, since the encoder has no output surface.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // The end-of-stream flag ends the loop in both modes; during normal drains it is
                // also logged as unexpected.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG,"reached end of stream unexpectedly");
                    } else {
                        Log.d(TAG,"end of stream reached");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shared by the drain and release methods, and replaced at the start of each run.
     */
    private CyclicBarrier mCyclicBarrier;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drainEncoderApi21(boolean endOfStream) {
        final int TIMEOUT_USEC = 2000;
        if (endOfStream) {
            Log.d(TAG,"sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                } else {
                    Log.d(TAG,"no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // output buffers are fetched one by one here, nothing to refresh
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG,"encoder output format changed: " + newFormat);
                mTrackIndex = mMuxer.addTrack(newFormat);
                try {
                    mCyclicBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                mMuxer.start();
                try {
                    mCyclicBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG,"unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
            } else {
                ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);
                if (encodedData == null) {
                    Log.e(TAG,"encoderOutputBuffer was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d(TAG,"ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    ((Buffer) encodedData).position(mBufferInfo.offset);
                    ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }

                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG,"reached end of stream unexpectedly");
                    }
                    break;
                }
            }
        }
    }


    /**
     * Multiplies before dividing in long arithmetic to keep precision. For example, frame 3 at 25
     * fps gives 3,000,000,000 / 25 = 120,000,000 ns, which is 120 ms.
     */
    private long computePresentationTimeNsec(int frameIndex) {
        long result = 1000000000L * frameIndex / mEncoderConfig.frameRate;
        return result;
    }
}
