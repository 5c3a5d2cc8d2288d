/*
 * Runs a chord-accompaniment recording session. initRecordingResource builds and starts a native
 * chord/pad player right away, and start() then fetches a recorder service, prepares it and begins
 * writing vocal PCM through a consumer. An integer state (0 idle, 1 init, 2 preparing, 3 prepared,
 * 4 recording, 7 stop, 8 prepare failed) decides which steps run, and start and stop do their work
 * under one reentrant lock. Player events reach the listener by being posted to mHandler, while a
 * scheduled task polls progress and input level every 50 ms. stop destroys the player and recorder
 * and keeps the duration, waveform and gain for the getters.
 */
package com.sl.whale.audioengine.recording.jingband;

import android.content.Context;
import android.os.Handler;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.exception.InitRecorderFailException;
import com.sl.whale.audioengine.recording.exception.RecordingStudioException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.jingband.model.AudioParam;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.audioengine.recording.service.factory.RecorderServiceFactory;
import com.sl.whale.common.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class JingBandChordRecordingStudio {
    private final String TAG = "JingBandChordRecordingStudio";

    //录音机服务
    private RecorderService mRecorderService = null;
    //伴奏录音播放器
    private JingBandChordNativePlayer mJingBandNativePlayer = null;

    //录音数据消费者
    private JingBandRecordingConsumer mRecordingConsumer = null;

    //伴奏录音监听器
    private JingBandChordRecordingListener mRecordingListener = null;
    //伴奏录音参数
    private AudioParam mAudioParam = new AudioParam();
    //和弦参数
    private ChordParam mChordParam = null;
    //人声pcm文件路径
    private String mVocalPcmPath = null;
    //录音时长
    private int mRecordDuration = 0;
    //回调线程
    protected Handler mHandler = new Handler();
    //加锁
    protected ReentrantLock mLock = new ReentrantLock();


    //人声波形数据，用于人声峰谷图
    private float[] mVocalWaveData = null;
    //人声增益
    private double mVocalGain = 1.0;

    //state: 0 initialized, 1 init, 2 preparing, 3 prepared, 4 recording, 7 stop, 8 prepare failed
    private int mState = 0;

    private Context mContext = null;

    private static final int DEFAULT_CHANNEL_COUNT = 2;
    private static final int DEFAULT_BIT_PER_SAMPLE = 16;

    static {
        // Runs once when the class is first initialized, so the native libraries are loaded before
        // any instance can build a native player.
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * Codes passed to the listener's onError from doPrepare: -2 is the starting value and becomes
     * -3 when initializeRecorder throws.
     */
    private static final int ERROR_PREPARE_FAILED = -2;
    private static final int ERROR_INIT_RECORDER_FAILED = -3;
    private static final int ERROR_INIT_DATA_SOURCE_FAILED = -4;

    /**
     * initRecordingResource replaces this context; the stored one goes to the parameter detector
     * and the recorder service factory.
     */
    public JingBandChordRecordingStudio(Context context) {
        mContext = context;
    }

    public void setRecordingListener(JingBandChordRecordingListener recordingListener) {
        mRecordingListener = recordingListener;
    }

    /**
     * 初始化和弦录音
     *
     * @param vocalPcmPath 人声pcm文件
     * @param chordParam   和弦录音参数
     */
    public void initRecordingResource(Context context, String vocalPcmPath, ChordParam chordParam) throws RecordingStudioException {
        // chordParam must be non-null, because its chordId is read for this log line before any
        // field is assigned.
        LogUtils.debug(TAG, "initRecordingResource, vocalPcmPath: " + vocalPcmPath + ", chordParam: " + chordParam.chordId);
        //initialize
        mContext = context;
        mVocalPcmPath = vocalPcmPath;
        mChordParam = chordParam;
        // The player is created and started here, before any recording, so notes and bars can be
        // triggered ahead of start(); the recorder itself is only touched by start().
        initializePlayer();
        startPlayer();
    }

    /**
     * init start
     */
    private void initRecording() {
        // start() already holds this reentrant lock, so locking again only raises the hold count.
        mLock.lock();

        try {
            LogUtils.debug(TAG, "initRecording, mState: " + mState);
            // A recorder service is fetched only in state 0; in any other state this step does
            // nothing and the existing service is kept.
            if (checkStateInitialized(mState)) {
                mRecorderService = RecorderServiceFactory.getInstance().getRecorderService(mContext, RecordingImplType.ANDROID_PLATFORM);
                changeState(1);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * prepare start
     */
    private void prepareRecording() {
        mLock.lock();

        try {
            doPrepare();
        } finally {
            mLock.unlock();
        }
    }

    private void doPrepare() {
        LogUtils.debug(TAG, "doPrepare, mState: " + mState);

        // Prepare is accepted only from state 1 or 7; otherwise it is only logged, the state stays
        // as it was, and doStart's own check decides what happens next.
        if (!checkStatePrepare(mState)) {
            LogUtils.error(TAG, "invalid state for prepare, mState: " + mState);
        } else {
            changeState(2);

            boolean ret = true;
            int errorCode = ERROR_PREPARE_FAILED;

            //init recording
            try {
                initializeRecorder();
            } catch (RecordingStudioException e) {
                e.printStackTrace();
                ret = false;
                errorCode = ERROR_INIT_RECORDER_FAILED;
            }

            if (ret) {
                //prepare success
                changeState(3);
            } else {
                //prepare fail
                changeState(8);
            }

            // The consumer is created only when preparing succeeded (state 3). On failure the
            // error code is posted to mHandler, so the listener runs on the handler's thread and
            // not while this lock is held.
            if (mState == 3) {
                mRecordingConsumer = new JingBandRecordingConsumer();
            } else {
                final int finalErrorCode = errorCode;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //回调onError
                        if (mRecordingListener != null) {
                            mRecordingListener.onError(finalErrorCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化录音器
     *
     * @throws RecordingStudioException
     */
    private void initializeRecorder() throws RecordingStudioException {
        //init metadata...
        mRecorderService.initMetaData();

        //init recorder
        if (!mRecorderService.initAudioRecorderProcessor()) {
            // A false result is turned into an exception so that doPrepare records
            // ERROR_INIT_RECORDER_FAILED (-3) and moves to state 8.
            throw new InitRecorderFailException();
        }

        mRecorderService.enableInEarMonitoring(false);
    }

    /**
     * 初始化播放器
     *
     */
    private void initializePlayer() {
        JingBandAudioParamDetector jingBandAudioParamDetector = JingBandAudioParamDetector.getInstance(mContext);
        int sampleRate = jingBandAudioParamDetector.getRecommendSampleRate();
        int frameCntPerBuffer = jingBandAudioParamDetector.getAudioManagerOutputFramesPerBuffer();

        // The player gets the detected sample rate with fixed stereo, 16-bit samples.
        mAudioParam.sampleRate = sampleRate;
        mAudioParam.audioChannel = DEFAULT_CHANNEL_COUNT;
        mAudioParam.bitsPerSample = DEFAULT_BIT_PER_SAMPLE;

        LogUtils.debug(TAG, "sampleRate: " + sampleRate +
                ", frame cnt per buffer: " + frameCntPerBuffer);

        // These are static fields, so any code that reads them sees this session's values;
        // JingBandMelodyNativePlayer takes its default sample rate from RECORD_SAMPLE_RATE_IN_HZ.
        SongStudio.RECORD_SAMPLE_RATE_IN_HZ = sampleRate;
        SongStudio.OUTPUT_FRAMES_PER_BUFFER = jingBandAudioParamDetector.getAudioManagerOutputFramesPerBuffer();

        mJingBandNativePlayer = new JingBandChordNativePlayer();

        // A nonzero native init result goes to the listener as the error code, and then no chord
        // params or callbacks are attached.
        final int retCode = mJingBandNativePlayer.init(mAudioParam, frameCntPerBuffer);
        if (retCode != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //响应错误
                    if (mRecordingListener != null) {
                        mRecordingListener.onError(retCode);
                    }
                }
            });
        } else {
            //set chord parameters
            setChordParams(mChordParam);

            // Each native callback is posted to mHandler instead of calling the listener directly.
            // The listener field is read when the runnable runs, so setting it to null afterwards
            // silences events that are already queued.
            mJingBandNativePlayer.setJingBandChordNativePlayerListener(new JingBandChordNativePlayer.JingBandChordNativePlayerListener() {
                @Override
                public void onCompletion() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //响应完成
                            if (mRecordingListener != null) {
                                mRecordingListener.onCompletion();
                            }
                        }
                    });
                }

                @Override
                public void onError(final int errCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //响应错误
                            if (mRecordingListener != null) {
                                mRecordingListener.onError(errCode);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(final int progressMs) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordingListener != null) {
                                mRecordingListener.onProgress(progressMs);
                            }
                        }
                    });
                }

                @Override
                public void onNoteError(final String id, final int errorCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //响应错误
                            if (mRecordingListener != null) {
                                mRecordingListener.onNoteError(id, errorCode);
                            }
                        }
                    });
                }

                @Override
                public void onPadError(final String id, final int errorCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //响应错误
                            if (mRecordingListener != null) {
                                mRecordingListener.onPadError(id, errorCode);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 开始伴奏播放
     */
    private void startPlayer() {
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.start();
        }
    }

    /**
     * The player is stopped before it is destroyed. The field is then set to null, so later
     * playAudioNote, triggerBar and volume calls do nothing.
     */
    private void destroyPlayer() {
        //销毁伴奏播放器
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.stop();
            mJingBandNativePlayer.destroy();
            mJingBandNativePlayer = null;
        }
    }

    /**
     * start
     */
    public void start() throws RecordingStudioException {
        // All three phases run under one lock hold, so a concurrent stop() or playAudioNote()
        // cannot run in between them. Example from state 0: init moves to 1, prepare moves to 3
        // (or 8), and doStart runs only if the state is 3.
        mLock.lock();

        LogUtils.debug(TAG, "start, mState: " + mState);
        try {
            //initialize
            initRecording();

            //prepare
            prepareRecording();

            //start
            doStart();
        } finally {
            mLock.unlock();
        }
    }

    private void doStart() throws RecordingStudioException {
        LogUtils.debug(TAG, "doStart, mState: " + mState);

        // Among the states this class sets, only 3 and 4 pass this check, so a failed prepare (8)
        // skips starting without throwing.
        if (checkStateStart(mState)) {
            changeState(4);
            mRecordDuration = 0;

            //start recording service
            try {
                mRecorderService.start();
                // This uses the player created by initRecordingResource. After stop() has
                // destroyed the player, initRecordingResource must run again before start();
                // otherwise the failure here comes out as StartRecordingException.
                mJingBandNativePlayer.enableSavePCM(true);
            } catch (Exception e) {
                // Any failure, including one from the player, becomes StartRecordingException, and
                // the state is already 4 when it is thrown.
                throw new StartRecordingException();
            }

            //start recordingConsumer
            int recordingSampleRate = getRecorderSampleRate();
            // The consumer writes to mVocalPcmPath at the recorder's sample rate (48000 if the
            // recorder reports none), with 1 as the third argument.
            mRecordingConsumer.init(mVocalPcmPath, recordingSampleRate, 1);
            mRecordingConsumer.start();

            //开启Timer定时获取进度等信息
            startTask();
        }
    }

    /**
     * 停止录音
     *
     * @return 返回录音时长
     */
    public int stop() {
        // The duration is read after unlocking. If doStop skipped its work, the caller gets the
        // value left by the last doStart reset (0) or by the previous recording.
        mLock.lock();

        try {
            doStop();
        } finally {
            mLock.unlock();
        }

        return mRecordDuration;
    }

    private void doStop() {
        LogUtils.debug(TAG, "doStop, mState: " + mState);

        //销毁录音播放器
        destroyPlayer();

        if (checkStateStop(mState)) {
            // State 7 is brief: destroyRecordingResource sets it back to 0, so the next start()
            // goes through init and prepare again.
            changeState(7);

            //destroy recording service
            destroyRecordingResource();

            //get vocal data
            if (mRecordingConsumer != null) {
                //stop recordingConsumer and get duration
                mRecordDuration = mRecordingConsumer.stop();

                //get vocal wave data
                mVocalWaveData = mRecordingConsumer.getVocalWaveData(2048, 0.0F, 1.0F);

                // Duration, waveform and gain are copied into fields before the consumer is
                // destroyed, so the getters keep returning them afterwards.
                mVocalGain = mRecordingConsumer.getVocalGain();

                //destroy recordingConsumer
                mRecordingConsumer.destroy();
            }

            //停止TimerTask
            stopTask();

            //stop Thread handler
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The recorder is stopped before its processor is destroyed, and the reference is dropped so
     * that the next initRecording fetches a fresh service.
     */
    private void destroyRecordingResource() {
        if (mRecorderService != null) {
            mRecorderService.stop();
            mRecorderService.destroyAudioRecorderProcessor();
            mRecorderService = null;
        }

        //重置状态为初始状态
        changeState(0);
    }

    /**
     * 设置和弦参数
     *
     * @param chordParam
     */
    public void setChordParams(ChordParam chordParam) {
        // The value is stored even when there is no player. It reaches the native player only when
        // both a player and a non-null param exist; initRecordingResource overwrites it with its
        // own argument.
        mChordParam = chordParam;
        if (mJingBandNativePlayer != null && chordParam != null) {
            mJingBandNativePlayer.setChordParams(chordParam);
        }
    }

    public void playAudioNote(String noteId) {
        // Taking the lock keeps notes from reaching a player that doStop is destroying under the
        // same lock.
        mLock.lock();

        LogUtils.debug(TAG, "playAudioNote: " + noteId);
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.playAudioNote(noteId);
        }

        mLock.unlock();
    }

    /**
     * Locked for the same reason as playAudioNote; both bar ids are passed to the native player
     * unchanged.
     */
    public void triggerBar(String upBarId, String bassBarId) {
        mLock.lock();

        LogUtils.debug(TAG, "triggerBar, upperNoteId: " + upBarId + ", bassNoteId: " + bassBarId);
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.triggerBar(upBarId, bassBarId);
        }

        mLock.unlock();
    }

    /**
     * 设置和弦音量
     *
     * @param volume
     */
    public void setChordVolume(float volume) {
        // Unlike note and bar triggers, the volume setters don't take the lock.
        LogUtils.debug(TAG, "setChordVolume: " + volume);
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setChordVolume(volume);
        }
    }

    /**
     * 设置pad音量
     *
     * @param volume
     */
    public void setPadVolume(float volume) {
        LogUtils.debug(TAG, "setPadVolume: " + volume);
        if (mJingBandNativePlayer != null) {
            mJingBandNativePlayer.setPadVolume(volume);
        }
    }

    /**
     * Returns 0 when there is no player; getCurrentDbLevel treats 0 as "not playing".
     */
    private int getCurrentTimeMills() {
        int currentTimeMills = 0;

        if (mJingBandNativePlayer != null) {
            //更新回调进度
            currentTimeMills = (int) mJingBandNativePlayer.getCurrentTimeMs();
        }

        return currentTimeMills;
    }

    private int getCurrentDbLevel() {
        double volume = 0;
        if (mRecorderService != null) {
            volume = mRecorderService.getRecordVolume();
        }
        // Maps the recorder volume onto steps of 0.3 starting at -30, rounding up. For example,
        // -15 gives ceil(15 / 0.3) = 50, 0 gives 100, and -40 gives a negative number, which is
        // clamped to 0 below.
        int volumeDb = (int) Math.ceil((volume - -30.0) / 0.3F);
        // The level is also forced to 0 while the player time is 0, meaning no player or playback
        // at its start.
        if (volumeDb < 0 || getCurrentTimeMills() == 0) {
            volumeDb = 0;
        }

        return volumeDb;
    }


    //进度回调定时器任务
    private ScheduledExecutorService mScheduledExecutorService = null;

    private void startTask() {
        // The old scheduler is shut down first, so only one polling task runs at a time.
        stopTask();
        LogUtils.debug(TAG, "scheduledExecutorService startTask...");

        mScheduledExecutorService = Executors.newScheduledThreadPool(8);
        // Starts at once and repeats every 50 ms on a pool thread. onRecordingStatus is called
        // from that thread directly, not through mHandler.
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (mRecordingListener != null) {
                    //更新当前时间点信息
                    int currentTimeMills = getCurrentTimeMills();
                    int currentDbLevel = getCurrentDbLevel();

                    //notify
                    mRecordingListener.onRecordingStatus(currentTimeMills, currentDbLevel);
                }
            }
        }, 0L, 50L, TimeUnit.MILLISECONDS);
    }

    private void stopTask() {
        LogUtils.debug(TAG, "scheduledExecutorService stopTask...");
        try {
            if (mScheduledExecutorService != null) {
                mScheduledExecutorService.shutdown();
                // The wait is 1000 microseconds (1 ms); if the pool hasn't ended by then,
                // shutdownNow interrupts its tasks.
                if (!mScheduledExecutorService.awaitTermination(1000, TimeUnit.MICROSECONDS)) {
                    mScheduledExecutorService.shutdownNow();
                }
                mScheduledExecutorService = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null until a stop() that found a consumer has filled it.
     */
    public float[] getVocalWaveData() {
        return mVocalWaveData;
    }

    public double getVocalGain() {
        return mVocalGain;
    }

    /**
     * 获取录音采样率
     *
     * @return 返回采样率
     */
    public int getRecorderSampleRate() {
        int recordingSampleRate = 0;

        if (mRecorderService != null) {
            recordingSampleRate = mRecorderService.getSampleRate();
        }
        // Falls back to 48000 when there is no recorder service or the service reports 0.
        if (recordingSampleRate == 0) {
            recordingSampleRate = 48000;
        }

        LogUtils.debug(TAG, "getRecorderSampleRate: " + recordingSampleRate);
        return recordingSampleRate;
    }

    /**
     * 改变状态
     */
    private void changeState(int state) {
        mState = state;
    }

    private boolean checkStateInitialized(int state) {
        return state == 0;
    }

    /**
     * init or stopped status, need prepare
     */
    private boolean checkStatePrepare(int state) {
        // State 7 is listed, but doStop moves on to 0 straight away, so in practice the usual path
        // comes from 1.
        return state == 1
                || state == 7;
    }

    /**
     * check if not init\preparing\stop\prepare failed, and can start
     */
    private boolean checkStateStart(int state) {
        return !(state == 0
                || state == 1
                || state == 2
                || state == 7
                || state == 8);
    }

    private boolean checkStateStop(int state) {
        // Among the states this class sets, 2, 3 and 4 can be stopped.
        return !(state == 0
                || state == 1
                || state == 7
                || state == 8);
    }

    /**
     * Because stop ends in 0, the value seen after a full stop is 0, not 7.
     */
    public int getState() {
        return mState;
    }
}
