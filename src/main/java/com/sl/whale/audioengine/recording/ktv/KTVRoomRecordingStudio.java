/*
 * Drives a karaoke recording session in which an accompaniment file plays while the microphone is
 * captured, with optional in-ear monitoring and the device's own karaoke effect. A caller sets
 * things up with initRecordingResource, which creates the player and recorder services and
 * prepares them, then calls startRecording and finally stopRecording. An integer state field,
 * guarded by a ReentrantLock, decides whether each of these calls runs or is ignored. Once
 * playback starts, a Timer reports play position and vocal level every 50 ms to the status
 * callback. Completion and prepare errors are posted through a Handler to the
 * KTVRoomRecordingListener.
 */
package com.sl.whale.audioengine.recording.ktv;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sl.whale.audioengine.AudioDeviceInfoDetector;
import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.audioeffect.AudioInfo;
import com.sl.whale.audioengine.audiokit.KaraokeEarEchoService;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.exception.InitPlayerFailException;
import com.sl.whale.audioengine.recording.exception.InitRecorderFailException;
import com.sl.whale.audioengine.recording.exception.RecordingStudioException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.service.PlayerService;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.audioengine.recording.service.factory.PlayerServiceFactory;
import com.sl.whale.audioengine.recording.service.factory.RecorderServiceFactory;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 实现唱歌采集的基类
 */

public class KTVRoomRecordingStudio {

    private static final String TAG = "KTVRoomRecordingStudio";

    /**
     * Created in initRecording from the factory using mRecordingImplType, so it stays null until
     * initRecordingResource has run; most setters below check for null and do nothing before then.
     */
    protected RecorderService mRecorderService = null;
    protected PlayerService mPlayerService = null;

    protected Context mContext = null;

    protected AudioEffect mAudioEffect;  //混响音效
    protected String mAccompanyPath;

    /**
     * Set from the constructor argument, and the two-argument constructor passes true; device
     * karaoke is used only when this flag and the detector's supportKaraokeEffect are both true.
     */
    private boolean mUseDeviceKaraokeEffect = false;   //由app侧管理是否使用设备kTV效果，默认使用设备算法

    protected KTVRoomRecordingConsumer mRecordingConsumer;       //录制数据回调处理类

    protected boolean mEnableInEarMonitoring = false;      //耳返开关
    /**
     * Makes the completion listener fire at most once; only the completion handler sets it, and
     * nothing in this class resets it.
     */
    protected boolean mCompleteCallbackFlag = false;
    protected Timer mTimer; //播放进度信息
    protected KTVRoomRecordingConsumer.KTVRoomRecordingDataCallback mDataCallback;
    protected KTVRoomRecordingStatusCallback mStatusCallback;
    protected KTVRoomRecordingListener mRecordingListener;
    /**
     * Bound to the Looper of the thread that constructs this object, so onError and onCompletion
     * are delivered on that thread.
     */
    protected Handler mHandler = new Handler();

    /**
     * Reset to 0 by doStart and filled from the consumer's stopRecording; stopRecording returns it
     * even when its state check skips the stop.
     */
    protected int mRecordDuration = 0;

    /**
     * Serialises initRecording, prepareRecording, startRecording and stopRecording so that state
     * checks and transitions do not interleave.
     */
    protected ReentrantLock mLock = new ReentrantLock();

    protected AudioDeviceInfoDetector mAudioDeviceInfoDetector;
    protected RecordingImplType mRecordingImplType;
    /**
     * One shared instance that the timer task overwrites and passes to the status callback on
     * every tick.
     */
    protected KTVRoomRecordingStatus mRecordingStatus = new KTVRoomRecordingStatus();

    /**
     * Starts at 0, which is STATE_INITIALIZED; the usual path is INITIALIZED, PREPARE, PREPAREING,
     * then PREPARED or ERROR, then START, then STOP.
     */
    protected int mState;
    protected static final int STATE_INITIALIZED = 0;
    protected static final int STATE_PREPARE = 1;
    protected static final int STATE_PREPAREING = 2;
    protected static final int STATE_PREPARED = 3;
    protected static final int STATE_START = 4;
    protected static final int STATE_PAUSE = 5;
    protected static final int STATE_STOP = 7;
    protected static final int STATE_ERROR = 8;

    protected double mVocalGain = 1.0D;

    /**
     * Result codes passed to KTVRoomRecordingListener.onError when prepare fails.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_PREPARE_FAILED = -2;
    public static final int ERROR_INIT_RECORDER_FAILED = -3;
    public static final int ERROR_INIT_DATA_SOURCE_FAILED = -4;

    static {
        // Runs once, when the class is initialised, so the native libraries are loaded before any
        // instance exists.
        AudioEngineInstance.loadLibrariesOnce();
    }

    public double getVocalGain() {
        return mVocalGain;
    }

    public RecordingImplType getActualRecordingImplType() {
        return mRecordingImplType;
    }

    public interface KTVRoomRecordingListener {
        void onCompletion();

        void onError(int resultCode);
    }

    public void setRecordingListener(KTVRoomRecordingListener listener) {
        mRecordingListener = listener;
    }

    /**
     * An inner (non-static) class, so each status object belongs to a studio instance.
     */
    public class KTVRoomRecordingStatus {
        public int playTimeMills;   //播放时间戳
        public int vocalDbLevel;    //录制人声分贝
    }

    public interface KTVRoomRecordingStatusCallback {
        void onRecording(KTVRoomRecordingStatus recodingStatus);
    }

    public KTVRoomRecordingStudio(Context context, RecordingImplType implType) {
        this(context, implType, true);
    }

    public KTVRoomRecordingStudio(Context context, RecordingImplType recordingImplType, boolean useDeviceKaraokeEffect) {
        mAudioDeviceInfoDetector = AudioDeviceInfoDetector.getInstance(context);
        mRecordingImplType = recordingImplType;
        mUseDeviceKaraokeEffect = useDeviceKaraokeEffect;
        // Uses the constructor's context directly because mContext is not assigned until
        // initRecordingResource.
        if (isDeviceSupportKaraoke()) {
            KaraokeEarEchoService.getInstance(context).openKTVService();
        }

        //低延时使用 Manager 提供的参数
        if(mRecordingImplType.isLowLatencySupported()){
            // Writes process-wide static fields on SongStudio, so this affects every user of them;
            // initMergeMusicInfo later overwrites the sample rate with the recorder's actual rate.
            SongStudio.RECORD_SAMPLE_RATE_IN_HZ = mAudioDeviceInfoDetector.getAudioManagerOutputSampleRate();
            SongStudio.OUTPUT_FRAMES_PER_BUFFER = mAudioDeviceInfoDetector.getAudioManagerOutputFramesPerBuffer();
        }
        LogUtils.debug(TAG, "mRecordingImplType : " + mRecordingImplType);
        LogUtils.debug(TAG, "mAudioDeviceInfoDetector : " + mAudioDeviceInfoDetector);
    }

    protected static final String[] DEVICE_BLACK_LIST_FOR_OBOE = new String[]{
            "DRA-AL00",                     //华为畅玩9s
            "Redmi 6",                      //小米6
            "MP1709",                       //华为荣耀v9弯曲
            "HMA-AL00",                         //华为畅玩10plus
            "LON-AL00",                         //华为畅玩10
            "PACM00",                          //opop5
            "PBCM30"                            //opop6s
    };


    /**
     * Compares Build.MODEL with each entry ignoring case, so "redmi 6" matches "Redmi 6"; a
     * partial model string does not match.
     */
    protected boolean isDeviceInBlackListForOboe() {
        String deviceName = Build.MODEL;

        for (String deviceItem : DEVICE_BLACK_LIST_FOR_OBOE) {
            if (TextUtils.equals(deviceItem.toLowerCase(), deviceName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean isLowLatencySupported() {
        return mRecordingImplType.isLowLatencySupported();
    }

    public boolean isDeviceSupportKaraoke() {
        LogUtils.debug(TAG,"isDeviceSupportKaraoke: "+ mUseDeviceKaraokeEffect+", "+mAudioDeviceInfoDetector.supportKaraokeEffect());
        // Both conditions must hold: the app-side flag and the detector's report that the device
        // supports the karaoke effect.
        return mUseDeviceKaraokeEffect && mAudioDeviceInfoDetector.supportKaraokeEffect();
    }

    public void setKTVMicVolParam(int sec) {
        if (isDeviceSupportKaraoke()) {
            KaraokeEarEchoService.getInstance(mContext).setKTVMicVolParam(sec);
        }
    }

    /**
     * 初始化录制资源
     *
     * @param filePath    伴奏的文件路径
     * @param audioEffect 音效设置：混响、变声、美声
     * @param listener      录制中的状态回调
     */
    public void initRecordingResource(Context context, String filePath, AudioEffect audioEffect,
                                      final KTVRoomRecordingStatusCallback listener, final KTVRoomRecordingConsumer.KTVRoomRecordingDataCallback dataCallback)
            throws RecordingStudioException {
        mContext = context;
        mAudioEffect = audioEffect;
        mAccompanyPath = filePath;
        mStatusCallback = listener;
        mDataCallback = dataCallback;
        // Two steps: initRecording runs only from STATE_INITIALIZED, while prepareRecording also
        // accepts STATE_STOP, so calling this again after a stop reuses the existing services and
        // prepares them again.
        initRecording();
        prepareRecording();
    }

    protected void initRecording() {
        mLock.lock();
        try {
            LogUtils.debug(TAG, "ffthread initRecording, mState : " + mState);
            if (checkStateInitialized(mState)) {
                // The player is always the Android platform implementation, whatever recording
                // type was requested; only the recorder follows mRecordingImplType.
                mPlayerService = PlayerServiceFactory.getInstance().getPlayerService(mContext, RecordingImplType.ANDROID_PLATFORM);    //播放器统一使用使用 AndroidMediaPlayer 实现
                mRecorderService =
                        RecorderServiceFactory.getInstance().getRecorderService(mContext, mRecordingImplType);
                changeState(STATE_PREPARE);
            }
        } finally {
            mLock.unlock();
        }
    }

    public void prepareRecording() {
        mLock.lock();
        try {
            doPrepare();
        } finally {
            mLock.unlock();
        }
    }


    protected void doPrepare() {
        LogUtils.debug(TAG, "ffthread prepareRecording, mState : " + mState);
        // Prepare runs only from PREPARE or STOP; from any other state it logs and returns without
        // notifying the listener.
        if (!checkStatePrepare(mState)) {
            LogUtils.error(TAG, "ffthread invalid state for prepare, mState : " + mState);
            return;
        }

        changeState(STATE_PREPAREING);
        boolean result = true;

        // The recorder step and then the player step both run even if the first fails, so when
        // both fail the later code wins and the listener gets ERROR_INIT_DATA_SOURCE_FAILED.
        int resultCode = ERROR_PREPARE_FAILED;
        try {
            initializeRecorder();
        } catch (RecordingStudioException e) {
            e.printStackTrace();
            resultCode = ERROR_INIT_RECORDER_FAILED;
            result = false;
        }
        try {
            // Any exception from the player step counts as failure, while the recorder step above
            // only catches RecordingStudioException.
            initializePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = ERROR_INIT_DATA_SOURCE_FAILED;
            result = false;
        }

        if (result) {
            changeState(STATE_PREPARED);
        } else {
            changeState(STATE_ERROR);
        }

        // On success the data consumer is created here, before startRecording can use it; on
        // failure the error code is posted to the Handler thread.
        if (mState == STATE_PREPARED) {
            mRecordingConsumer = new KTVRoomRecordingConsumer(mDataCallback);
            initMergeMusicInfo();
        } else {
            final int finalResultCode = resultCode;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordingListener != null) {
                        mRecordingListener.onError(finalResultCode);
                    }
                }
            });
        }
    }


    /**
     * 用于混音回调使用, 内容有动态变化
     */
    protected void initMergeMusicInfo() {
        int recordSampleRate = getRecorderSampleRate();
        // Replaces the global record rate with the rate the recorder actually reports, or 48000 if
        // it reports none.
        SongStudio.RECORD_SAMPLE_RATE_IN_HZ = recordSampleRate;
        AudioInfo audioInfo = new AudioInfo(1, recordSampleRate, 0, 0, 1F, 1F, 1F, "", 0);
        MergeMusicInfo mergeMusicInfo = new MergeMusicInfo(mAccompanyPath, "", null, recordSampleRate, mAudioEffect, audioInfo);
        SongStudio.getInstance().setMergeMusicInfo(mergeMusicInfo);
    }

    /**
     * 初始化录音设备资源
     * 1.初始化录音设备参数
     * 2.初始化录音器，确保采样格式、采样率均是设备支持的
     */
    protected void initializeRecorder() throws RecordingStudioException {
        // The metadata is set up before the processor is built; enableInEarMonitoring then
        // reapplies any switch set before the recorder existed.
        mRecorderService.initMetaData();
        if (!mRecorderService.initAudioRecorderProcessor()) {
            throw new InitRecorderFailException();
        }
        mRecorderService.enableInEarMonitoring(mEnableInEarMonitoring);
    }

    /**
     * 设置播放器初始数据
     */
    protected void initializePlayer() throws RecordingStudioException {
        // Loads the accompaniment starting at position 0; a false result becomes
        // InitPlayerFailException, which doPrepare maps to ERROR_INIT_DATA_SOURCE_FAILED.
        boolean initSuccess = mPlayerService.setAudioDataSourceFromPosition(mAccompanyPath, 0, -1L);
        if (!initSuccess) {
            throw new InitPlayerFailException();
        }
        mPlayerService.setOnCompletionListener(new PlayerService.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The flag check drops repeat completion events, and the listener runs later on
                // the Handler thread, not inside the player's callback.
                if (!mCompleteCallbackFlag) {
                    mCompleteCallbackFlag = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecordingListener != null) {
                                mRecordingListener.onCompletion();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 返回录音采样率，未取到时使用 48000
     *
     * @return
     */
    public int getRecorderSampleRate() {
        int sampleRate = 0;
        if (mRecorderService != null) {
            sampleRate = mRecorderService.getSampleRate();
        }

        // A missing recorder and a reported rate of 0 both give 48000, so the merge info and
        // consumer always get a non-zero rate.
        if (sampleRate == 0) {
            sampleRate = 48000;
        }
        return sampleRate;
    }


    /**
     * 开始录制
     */
    public void startRecording() throws RecordingStudioException {
        mLock.lock();
        try {
            LogUtils.debug(TAG, "ffthread startRecording mState : " + mState);
            // Start passes only for PREPARED and PAUSE (and any value not named in the list); from
            // START, STOP or ERROR it is silently ignored.
            if (checkStateStart(mState)) {
                doStart();
                changeState(STATE_START);
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 开始录制
     *
     * @throws RecordingStudioException
     */
    protected void doStart() throws RecordingStudioException {
        mRecordDuration = 0;
        try {
            // The player is started first, then the recorder; any exception from either is
            // rethrown as StartRecordingException.
            mPlayerService.start();
            mRecorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }

        int sampleRate = getRecorderSampleRate();
        // The same recorder rate is passed for both of the consumer's rate arguments.
        mRecordingConsumer.startRecording(
                sampleRate, sampleRate, mAudioEffect);
        // Status reporting begins only after both services have started.
        timerStart();
    }

    /**
     * 重置音效
     *
     * @param audioEffect
     */
    public void setAudioEffect(AudioEffect audioEffect) {
        // Before prepare has created the consumer, the new effect is dropped entirely, not even
        // stored in mAudioEffect.
        if (mRecordingConsumer != null) {
            mAudioEffect = audioEffect;
            mRecordingConsumer.setAudioEffect(audioEffect);
        }
    }

    /**
     * Does not take the lock or check or change state; doStop calls it while holding the lock.
     */
    public void destroyRecordingResource() {
        if (mRecorderService != null) {
            mRecorderService.stop();
            mRecorderService.destroyAudioRecorderProcessor();
        }

        if (mPlayerService != null) {
            mPlayerService.stop();
        }
    }

    /**
     * 停止录制
     */
    public int stopRecording() {
        mLock.lock();
        try {
            doStop();
        } finally {
            mLock.unlock();
        }
        // Read after the lock is released; it holds the consumer's result only when the stop
        // actually ran.
        return mRecordDuration;
    }

    protected void doStop() {
        LogUtils.debug(TAG, "ffthread stopRecord, mState : " + mState);
        // The device karaoke service is closed and destroyed on every call, even when the state
        // check below rejects the stop.
        if(isDeviceSupportKaraoke()){
            KaraokeEarEchoService.getInstance(mContext).closeKTVService();
            KaraokeEarEchoService.getInstance(mContext).destroyKTVService();
        }
        // Stop passes for PREPAREING, PREPARED, START and PAUSE; a second call after STOP does
        // nothing.
        if (checkStateStop(mState)) {
            destroyRecordingResource();
            if (mRecordingConsumer != null) {
                mRecordDuration = mRecordingConsumer.stopRecording();
            }
            timerStop();
            changeState(STATE_STOP);
        }
    }


    public void resumeKTVService() {
        if (isDeviceSupportKaraoke()) {
            KaraokeEarEchoService.getInstance(mContext).resumeKTVService();
        }
    }

    /**
     * 获取当前播放的伴奏时间戳第
     *
     */
    public int getCurrentTimeMills() {
        // Returns 0 until the player exists; getCurrentDbLevel treats 0 as "nothing playing".
        if (mPlayerService != null) {
            return mPlayerService.getPlayerCurrentTimeMills();
        }
        return 0;
    }

    /**
     * 控制耳返的开关 :true 打开耳返 ; false 关闭耳返
     *
     * @param enable
     */
    public void enableInEarMonitoring(boolean enable) {
        LogUtils.debug(TAG, "ffthread enableInEarMonitoring enable : " + enable);
        // Stored so initializeRecorder can apply it to a recorder created later, and applied at
        // once if the recorder already exists.
        mEnableInEarMonitoring = enable;
        if (mRecorderService != null) {
            mRecorderService.enableInEarMonitoring(enable);
        }
    }

    /**
     * 设置耳机音量
     *
     * @param volume
     */
    public void setEarphoneVolume(float volume) {
        if (mRecorderService != null) {
            mRecorderService.setEarphoneVolume(volume);
        }
    }

    /**
     * 设置伴奏音量
     *
     * @param leftVolume
     * @param rightVolume
     */
    public void setAccompanyVolume(float leftVolume, float rightVolume) {
        if (mPlayerService != null) {
            mPlayerService.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 获取当前采集的分贝数
     *
     */
    public int getCurrentDbLevel() {
        final double VOLUME_MIN = 0.0;    //最低音量
        final double DECIBEL_MIN = -30.0; //音量最低分贝
        final float DECIBEL_STEP = 0.3F;  //每一级对应的分贝
        // Maps the recorder volume onto steps of 0.3 above a floor of -30, rounding up: -15 gives
        // ceil(15 / 0.3) = 50, -30 gives 0, and 0 gives 100; without a recorder the value 0.0 is
        // used, giving 100.
        double volume = Math.ceil(((mRecorderService != null ? mRecorderService.getRecordVolume() : VOLUME_MIN) - DECIBEL_MIN) / DECIBEL_STEP);
        // Values below -30 come out negative and are clamped to 0, and the level is also forced to
        // 0 while the accompaniment position is 0.
        return (volume < 0 || getCurrentTimeMills() == 0) ? 0 : (int) volume;
    }

    protected TimerTask myTimerTask = null;

    protected void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
    }

    protected void timerStart() {
        // Does nothing if a timer already exists, so repeated starts do not stack tasks; timerStop
        // clears both fields so the next start creates a fresh pair.
        if (mTimer == null) {
            mTimer = new Timer();
            myTimerTask = new CallbackTimerTask();
            // First run immediately, then every 50 ms on the Timer's own background thread.
            mTimer.schedule(myTimerTask, 0, 50);               //50 ms callback once
        }
    }

    class CallbackTimerTask extends TimerTask {
        public void run() {
            if (mStatusCallback != null) {
                // Runs on the Timer thread, so the status callback is not on the Handler thread
                // and receives the same reused status object each time.
                int playTimeMills = getCurrentTimeMills();

                mRecordingStatus.playTimeMills = playTimeMills;
                mRecordingStatus.vocalDbLevel = getCurrentDbLevel();

                mStatusCallback.onRecording(mRecordingStatus);
            }
        }
    }

    /**
     * 改变对象当前状态
     *
     * @param state 变化后的状态
     */
    protected void changeState(int state) {
        mState = state;
    }

    protected boolean checkStateInitialized(int mState) {
        return mState == STATE_INITIALIZED;
    }

    protected boolean checkStatePrepare(int mState) {
        // Accepting STOP allows a stopped session to be prepared again without going back to
        // INITIALIZED.
        return mState == STATE_PREPARE || mState == STATE_STOP;
    }

    protected boolean checkStateStart(int mState) {
        return mState != STATE_INITIALIZED
                && mState != STATE_PREPARE
                && mState != STATE_PREPAREING
                && mState != STATE_START
                && mState != STATE_STOP
                && mState != STATE_ERROR;
    }

    /**
     * Passes only for PREPARED and START among the named states.
     */
    protected boolean checkStatePause(int mState) {
        return mState != STATE_INITIALIZED
                && mState != STATE_PREPARE
                && mState != STATE_PREPAREING
                && mState != STATE_PAUSE
                && mState != STATE_STOP
                && mState != STATE_ERROR;
    }

    protected boolean checkStateStop(int mState) {
        return mState != STATE_INITIALIZED
                && mState != STATE_PREPARE
                && mState != STATE_STOP
                && mState != STATE_ERROR;
    }

    public int getState() {
        return mState;
    }
}
