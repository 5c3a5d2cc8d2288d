/*
 * Runs a karaoke recording session: a player service plays the accompaniment or original song
 * while a recorder service captures the voice, and a RecordingConsumer handles the recorded data
 * and computes vocal statistics. Callers go through initRecordingResource, which creates and
 * prepares the services, then startRecording, optional pause and seek calls, then stopRecording or
 * stopSongstudioRecord, after which results are read from the getters. An integer state from 0 to
 * 8 gates each step, and the public lifecycle calls change it under a ReentrantLock. A
 * java.util.Timer polls play time and mic level every 50 ms for the status callback, and
 * completion is posted once through the Handler by either the player or the timer. The code also
 * writes sample-rate settings into SongStudio's shared static fields.
 */
package com.sl.whale.audioengine.recording;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sl.whale.audioengine.AudioDeviceInfoDetector;
import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.SongStudio;
import com.sl.whale.audioengine.audioeffect.AudioInfo;
import com.sl.whale.audioengine.audiokit.KaraokeEarEchoService;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.audioengine.recording.exception.InitPlayerFailException;
import com.sl.whale.audioengine.recording.exception.InitRecorderFailException;
import com.sl.whale.audioengine.recording.exception.RecordingStudioException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.service.MusicSourceFlag;
import com.sl.whale.audioengine.recording.service.PlayerService;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.audioengine.recording.service.factory.PlayerServiceFactory;
import com.sl.whale.audioengine.recording.service.factory.RecorderServiceFactory;
import com.sl.whale.audioengine.utils.FileUtils;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class CommonRecordingStudio {

	public static final int MUSIC_SOURCE_FLAG_ACCOMPANY = 0;
	public static final int MUSIC_SOURCE_FLAG_ORIGINAL = 1;


	private static final String TAG = "CommonRecordingStudio";

	/**
	 * Sentinel that getAutoTuneStatus returns until autotune setup fails in doStart or a
	 * non-abandoning stop reads the consumer's status.
	 */
	private static final int UNUSED_AUTOTUNE_STATUS = -999999;

	/**
	 * Created once by initRecording and reused by later prepares; they are null before that, which
	 * is why the setters below check them.
	 */
	protected RecorderService mRecorderService = null;
	protected PlayerService mPlayerService = null;

	protected Context mContext = null;

	protected RecordingConsumer mRecordingConsumer;

	protected String mAccompanyPath;

	protected String mOriginalSongPath;

	protected String mAccompanyPcmPath;

	protected String mVocalPcmPath;

	protected String mVocalFilePath;

    /**
     * Stored so initializePlayer can apply it even when it was set before the player existed.
     */
    protected MusicSourceFlag mMusicSourceFlag = MusicSourceFlag.accompany;
	
	/**
	 * Stored so initializeRecorder can apply it even when it was set before the recorder existed.
	 */
	protected boolean mEnableInEarMonitoring = false;

	/**
	 * Playback window in milliseconds: start defaults to 0, and an end not above 0 (default -1)
	 * turns off the end-time check in the timer task.
	 */
	protected long mStartPlayTimeMills = 0;
	protected long mEndPlayTimeMills = -1;
	/**
	 * Shared by the player's completion listener and the timer task so onCompletion is posted at
	 * most once; once set it stays set for this instance.
	 */
	protected boolean mCompleteCallbackFlag = false;

	protected RecordingListener mRecordingListener;

	/**
	 * Bound to the looper of the thread that builds the studio; onError and onCompletion are
	 * posted here, so listeners run on that thread rather than the timer or player thread.
	 */
	protected Handler mHandler = new Handler();

	protected RecordingStatusCallback mStatusCallback;

	/**
	 * Duration returned by the consumer at stop; doStart resets it to 0, and a rejected stop
	 * returns it unchanged.
	 */
	protected int mRecordDuration = 0;
	
	/**
	 * Makes each state check and the transition that follows it atomic with respect to the other
	 * lifecycle calls.
	 */
	protected ReentrantLock mLock = new ReentrantLock();

    /**
     * Lifecycle state; the values are listed above changeState and read by the check methods to
     * gate each step.
     */
    private int mState = 0; // 状态

    /**
     * This and the fields down to mVocalOffset are copied from the consumer by a non-abandoning
     * stop; until then they keep these defaults.
     */
    private double mVocalGain = 1.0f;

    private int mVocalStatsDB = -10;

    private int mVocalActiveDuration = 0;

    private float[] mVocalWaveData = null;

    private boolean mIsNeedAutoTune = false;

    private int mAutoTuneStatus = UNUSED_AUTOTUNE_STATUS;

    private int mVocalOffset = 0;

    /**
     * Autotune inputs, kept only when initAutoTuneResource accepts all four paths.
     */
    private String mModelPath = null;

    private String mGraphPath = null;

    private String mSongPath = null;

    private String mSavePath = null;

    /**
     * Player position taken by doPause and passed, with the backward amount, to seekToPosition in
     * resumeFromBackwardTime.
     */
    private  long mPausePosition = 0;

    // 是否使用手机设备的K歌音效
    private boolean mUseDeviceKaraokeEffect;

    /**
     * 低延时实现方式的类型
     */
    protected RecordingImplType mRecordingImplType;

    /**
     * 检测手机设备音效支持
     */
    protected AudioDeviceInfoDetector mAudioDeviceInfoDetector;

    /**
     * Error codes sent to RecordingListener.onError; doPrepare reports -3 when the recorder fails
     * and -4 when the player fails, and -4 wins when both fail.
     */
    public static final int ERROR_UNKNOWN = -1;

    public static final int ERROR_PREPARE_FAILED = -2;

    public static final int ERROR_INIT_RECORDER_FAILED = -3;

    public static final int ERROR_INIT_DATA_SOURCE_FAILED = -4;

	private TimerTask myTimerTask = null;

	/**
	 * A single object reused on every timer tick, so the callback gets the same instance each time
	 * and its fields change after onRecording returns.
	 */
	private RecordingStatus mRecordingStatus = new RecordingStatus();

    /**
     * 初始化引擎，加载库
     */
    static {
        // Runs once when the class loads, before any constructor, so the libraries are in place
        // before services are built.
        AudioEngineInstance.loadLibrariesOnce();
    }

    // RecordingImplType默认实现
    // 使用OboeOpenSles实现低延时方案
    private static final RecordingImplType DEFAULT_LOW_LATENCY_IMPL_TYPE =
            RecordingImplType.OBOE_OPENSLES;

    // 设备黑名单
    private static final String[] DEVICE_BLACK_LIST_FOR_OBOE = new String[]{"DRA-AL00",
            "Redmi 6", "MP1709", "HMA-AL00", "LON-AL00", "PACM00", "PBCM30"};

    /**
     * Defaults to using the device karaoke effect whenever the detector reports support for it.
     */
    public CommonRecordingStudio(Context context, RecordingImplType recordingImplType) {
        this(context, recordingImplType, true);
    }

    /**
     * @param useDeviceKaraokeEffect 是否使用手机设备硬件的K歌音效
     */
    public CommonRecordingStudio(Context context, RecordingImplType recordingImplType, boolean useDeviceKaraokeEffect) {
		// The detector is needed before the branch below: low-latency types overwrite SongStudio's
		// global sample rate and frames-per-buffer with the device output values, and every later
		// reader of those statics sees them.
		mContext = context;
		mAudioDeviceInfoDetector = AudioDeviceInfoDetector.getInstance(context);

        mRecordingImplType = recordingImplType;
        mUseDeviceKaraokeEffect = useDeviceKaraokeEffect;
        LogUtils.debug(TAG, "CommonRecordingStudio: mUseDeviceKaraokeEffect: " + mUseDeviceKaraokeEffect);

        // 低延时方案使用设备输出采样率和缓冲帧数
        if (mRecordingImplType.isLowLatencySupported()) {
            SongStudio.RECORD_SAMPLE_RATE_IN_HZ = mAudioDeviceInfoDetector.getAudioManagerOutputSampleRate();
            SongStudio.OUTPUT_FRAMES_PER_BUFFER = mAudioDeviceInfoDetector.getAudioManagerOutputFramesPerBuffer();
        }
        LogUtils.debug(TAG, "mRecordingImplType : " + mRecordingImplType);
        LogUtils.debug(TAG, "mAudioDeviceInfoDetector : " + mAudioDeviceInfoDetector);
	}

	/**
	 * Lower-cases both Build.MODEL and each list entry before comparing, so a model reported as
	 * "redmi 6" matches "Redmi 6"; any model not in the list gives false.
	 */
	private boolean isDeviceInBlackListForOboe() {
        // 获取当前设备型号
        String currentDeviceModel = Build.MODEL;
        // 检查当前设备是否在黑名单中
        boolean isDeviceInBlackList = false;
        for (String modelInBlackList : DEVICE_BLACK_LIST_FOR_OBOE) {
            if (TextUtils.equals(modelInBlackList.toLowerCase(), currentDeviceModel.toLowerCase())) {
                isDeviceInBlackList = true;
                break;
            }
        }
        return isDeviceInBlackList;
    }

    /**
     * Set only by a non-abandoning stop while autotune is still enabled; otherwise 0.
     */
    public int getVocalOffset() {
        return mVocalOffset;
    }

    public boolean isUsedAutoTune() {
        return mIsNeedAutoTune;
    }

    public int getAutoTuneStatus() {
        return mAutoTuneStatus;
    }

	/**
	 * 获取人声增益指数
	 * @return
	 */
	public double getVocalGain(){
        return mVocalGain;
    }

	/**
	 * 获取人声音量db数
	 * @return
	 */
	public int getVocalStatsDB(){
        return mVocalStatsDB;
    }

	/**
	 * 获取人声有效时长
	 * @return
	 */
	public int getVocalActiveDuration(){
        return mVocalActiveDuration;
    }

	/**
	 * 获取人声activate数据
	 * @return
	 */
	public float[] getVocalWaveData(){
		// Null until a non-abandoning stop; the stored array reference is returned as it is.
		return mVocalWaveData;
	}

    /**
     * 获取实际生效的录音实现方式
     * @return 同初始化时传递的{@link RecordingImplType}
     */
	public RecordingImplType getActualRecordingImplType() {
	    return mRecordingImplType;
    }

	public void setRecordingListener(RecordingListener recordingListener) {
		this.mRecordingListener = recordingListener;
	}

    public boolean isLowLatencySupported() {
        return mRecordingImplType.isLowLatencySupported();
    }

    /**
     * Stores the paths and playback window, then creates and prepares the services; each step does
     * nothing if the current state does not allow it. Example: start 10000 and duration 30000 give
     * an end of 40000 ms, while a duration of 0 leaves the end at its previous value, -1 by
     * default, so only the player's own completion ends the song.
     */
    public void initRecordingResource(Context context, String accompanyPath, String originalSongPath, String accompanyPcmPath, String vocalPcmPath, String vocalFilePath, RecordingStatusCallback statusCallback, long startOffsetTimeMills, long durationInTimeMills) throws RecordingStudioException {//startOffsetTimeMills:起始播放时间，读取时间段的数据

		 LogUtils.debug(TAG, "ffthread accompanyPath : " + accompanyPath
                 + ", originalSongPath : " + originalSongPath
                 + ", accompanyPcmPath : " + accompanyPcmPath
                 + ", vocalPcmPath : " + vocalPcmPath
				        + ", vocalFilePath : " + vocalFilePath
				        + ", startOffsetTimeMills : " + startOffsetTimeMills
				        +", durationInTimeMills : " + durationInTimeMills);

	   mContext = context;
	   mAccompanyPath = accompanyPath;
       mOriginalSongPath = originalSongPath;
	   mAccompanyPcmPath = accompanyPcmPath;
	   mVocalPcmPath = vocalPcmPath;
	   mVocalFilePath = vocalFilePath;
	   mStatusCallback = statusCallback;
       // A negative offset keeps the previous start, 0 by default.
       if (startOffsetTimeMills >= 0) {
           mStartPlayTimeMills = startOffsetTimeMills;
       }
       if (durationInTimeMills > 0) {
           mEndPlayTimeMills = startOffsetTimeMills + durationInTimeMills;
       }
	   initRecording();
		prepareRecording();
	}

  /**
   * Clears the flag first, so a call with any rejected path turns autotune off even after an
   * earlier call succeeded; three paths must pass FileUtils' directory check and the song path its
   * file check.
   */
  public void initAutoTuneResource(String modelPath, String graphPath, String songPath, String savePath) {

	  mIsNeedAutoTune = false;
	  LogUtils.debug(TAG, "AutoTune resource, modelPath: " + modelPath + ", graphPath:" + graphPath
                + ", songPath: " + songPath + ", savePath: " + savePath);
	  if (FileUtils.isDirectory(modelPath)
              && FileUtils.isDirectory(graphPath)
              && FileUtils.isFile(songPath)
              && FileUtils.isDirectory(savePath)
    ) {
		  mModelPath = modelPath;
		  mGraphPath = graphPath;
		  mSongPath = songPath;
		  mSavePath = savePath;
		  mIsNeedAutoTune = true;
	  } else {
		  LogUtils.error(TAG, "init AutoTune Resource failed, Resource invalid");
	  }
  }

	/**
	 * checkStateInitialized is true only in state 0, so calling initRecordingResource again keeps
	 * the existing services. The player always uses the Android platform implementation, and only
	 * the recorder follows mRecordingImplType. The state then moves to 1.
	 */
	private void initRecording() {
		mLock.lock();
		try {
			LogUtils.debug(TAG, "ffthread initRecording, mState : " + mState);
			if(!checkStateInitialized(mState)){
				return;
			}
			mPlayerService = PlayerServiceFactory.getInstance().getPlayerService(mContext, RecordingImplType.ANDROID_PLATFORM);
            mRecorderService = RecorderServiceFactory.getInstance().getRecorderService(mContext, mRecordingImplType);

			changeState(1);
		}finally{
			mLock.unlock();
		}

	}

	/**
	 * Public so callers can prepare again after a stop (state 7).
	 */
	public void prepareRecording() {
		mLock.lock();
		try {
            doPrepare();
		}finally{
			mLock.unlock();
		}
	}

	/**
	 * Allowed only from state 1 or 7. Moves to 2 while initializing, then to 3 on success or 8 on
	 * any failure. Both initializers run even if the first fails, so errorCode ends as the last
	 * failure: the recorder failing alone gives -3, and the player failing, alone or as well,
	 * gives -4.
	 */
	private void doPrepare(){

		LogUtils.debug(TAG, "ffthread prepareRecording, mState : " + mState);
		if(!checkStatePrepare(mState)){
            LogUtils.error(TAG, "ffthread invalid state for prepare, mState : " + mState);
            return;
		}

        changeState(2);

		boolean initResult = true;
        int errorCode = ERROR_PREPARE_FAILED;
		try {
			initializeRecorder();
		} catch (RecordingStudioException e) {
			e.printStackTrace();
			initResult = false;
			errorCode = ERROR_INIT_RECORDER_FAILED;
		}
		try {
			initializePlayer(mStartPlayTimeMills, mEndPlayTimeMills);
		}catch (Exception e){
			e.printStackTrace();
			initResult = false;
			errorCode = ERROR_INIT_DATA_SOURCE_FAILED;
		}

		if(initResult){
			changeState(3);
		}else{
			changeState(8);
		}
        // On success a new consumer replaces any earlier one and the merge info is published; on
        // failure the error goes through the Handler, so the listener runs on that thread.
        if (mState == 3) {
            mRecordingConsumer = new RecordingConsumer();
            initMergeMusicInfo();
        } else {
            final int finalErrorCode = errorCode;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecordingListener != null) {
                        mRecordingListener.onError(finalErrorCode);
                    }
                }
            });
        }
	}

    /**
     * Writes the recorder's real rate into SongStudio, overriding what the constructor set, and
     * registers merge info with the accompaniment path, the vocal PCM path and that rate; a
     * recorder reporting 44100 makes both the static and the merge info 44100.
     */
    private void initMergeMusicInfo() {
        // 从录音服务获取当前采样率
        int recorderSampleRate = getRecorderSampleRate();
        SongStudio.RECORD_SAMPLE_RATE_IN_HZ = recorderSampleRate;
        AudioInfo accompanyAudioInfo = new AudioInfo(
                1, recorderSampleRate,
                0, 0, 1.0f,
                1.0f, 1.0f,
                "", 0);
        MergeMusicInfo mergeMusicInfo = new MergeMusicInfo(mAccompanyPath, mVocalPcmPath, null,
                recorderSampleRate, null, accompanyAudioInfo);
        SongStudio.getInstance().setMergeMusicInfo(mergeMusicInfo);
    }

    /**
     * Metadata is set up before the processor; a false result becomes InitRecorderFailException.
     * The stored in-ear monitoring flag is applied last.
     */
    protected void initializeRecorder() throws RecordingStudioException {
		mRecorderService.initMetaData();
		boolean initRecorderResult = mRecorderService.initAudioRecorderProcessor();//录音器初始化
		if (!initRecorderResult) {
			throw new InitRecorderFailException();
		}
		mRecorderService.enableInEarMonitoring(mEnableInEarMonitoring);//事前设置状态
	}
	
	//数据ok后，播放器初始化
	protected void initializePlayer(long startTimeMills, long endTimeMills) throws RecordingStudioException {
		boolean initPlayResult;
        // A non-blank original song path selects the overload that takes both files; a path made
        // only of whitespace counts as absent.
        if (mOriginalSongPath != null && mOriginalSongPath.trim().length() > 0) {
        	initPlayResult = mPlayerService.setAudioDataSourceFromPosition(mAccompanyPath, mOriginalSongPath, startTimeMills, endTimeMills);
        } else {
        	initPlayResult = mPlayerService.setAudioDataSourceFromPosition(mAccompanyPath, startTimeMills, endTimeMills);
        }
		if (!initPlayResult) {
			throw new InitPlayerFailException();
		}
        mPlayerService.setMusicSourceFlag(mMusicSourceFlag);//事前设置播放状态

		// The completion post shares its once-only guard with the timer's end-time check.
		mPlayerService.setOnCompletionListener(new PlayerService.OnCompletionListener(){
			@Override
			public void onCompletion() {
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
     * Stored for initializePlayer and forwarded at once if a player exists; a null flag throws at
     * the log line through ordinal().
     */
    public void setMusicSourceFlag(MusicSourceFlag flag) {
        LogUtils.debug(TAG, "ffthread setAccompanyMode mode : " + flag.ordinal());
        this.mMusicSourceFlag = flag;
        if (mPlayerService != null) {
        	mPlayerService.setMusicSourceFlag(flag);
        }
    }

    /**
     * Falls back to 48000 when there is no recorder or it reports 0, so callers never get 0.
     */
    public int getRecorderSampleRate() {
		int recorderSampleRate = 0;
        if (mRecorderService != null) {
        	recorderSampleRate = mRecorderService.getSampleRate();
        }
        if (recorderSampleRate == 0) {
        	recorderSampleRate = 48000;//默认采样率
        }
        return recorderSampleRate;
    }
	
	/**
	 * Runs only from state 3, 5 or 6: state 5 restarts the paused services, and 3 or 6 run the
	 * full start. The state becomes 4 only if that start does not throw; on
	 * StartRecordingException the state stays as it was and the finally block still releases the
	 * lock.
	 */
	public void startRecording() throws RecordingStudioException {
		mLock.lock();
		try{
			LogUtils.debug(TAG, "ffthread startRecording mState : " + mState);
			if(!checkStateStart(mState)){
				return;
			}

			if (mState == 5) {
                doResume();
            } else {
                doStart();
            }

			changeState(4);
		}finally{
			mLock.unlock();
		}
	}

    /**
     * Starts the player before the recorder, and any exception from either becomes
     * StartRecordingException before the consumer is touched. The consumer then gets the recorder
     * rate for both of its rate arguments; 48000 is passed twice.
     */
    private void doStart() throws RecordingStudioException {

    	mRecordDuration = 0;
		try {
			mPlayerService.start();
            mRecorderService.start();
		} catch (Exception e) {
			throw new StartRecordingException();
		}

        int recorderSampleRate = getRecorderSampleRate();
        mRecordingConsumer.init(mAccompanyPath, mAccompanyPcmPath, mVocalPcmPath, mVocalFilePath, recorderSampleRate, recorderSampleRate);
        // The autotune offset is the start of the playback window. A nonzero result is kept in
        // mAutoTuneStatus and autotune is turned off, so a later stop will not read the offset or
        // status from the consumer.
        if (mIsNeedAutoTune) {
		    /*offset从播放器的起始时间点开始*/
            int ret = mRecordingConsumer.initAutoTune(mModelPath, mGraphPath, mSongPath, mSavePath, recorderSampleRate, (int)mStartPlayTimeMills);
            if (ret != 0) {
                mAutoTuneStatus = ret;
                mIsNeedAutoTune = false;
            }
        }

        //开始录音处理
		mRecordingConsumer.startRecord();

		// 在播放和录制开始后，打开对应service
        if (isDeviceSupportKaraoke()) {
            // 打开KTVService
            KaraokeEarEchoService.getInstance(mContext).openKTVService();
        }


		// Polling starts only after recording has begun; timerStart does nothing if a timer
		// already exists.
		timerStart();
    }

    /**
     * Restarts the same player and recorder without setting up the consumer, the timer or the KTV
     * service again.
     */
    private void doResume() throws RecordingStudioException {

    	try {
    		mPlayerService.start();
            mRecorderService.start();
		} catch (Exception e) {
			throw new StartRecordingException();
		}

    }

	/**
	 * Stops the recorder and destroys its processor, then stops the player; it takes no lock,
	 * checks no state and leaves the service fields set.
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

    public void pauseRecording() {
		mLock.lock();
		try{
            doPause();
		}finally{
			mLock.unlock();
		}
	}

	/**
	 * Allowed from state 3, 4 or 6. The position is read after pausing so it matches where
	 * playback stopped; with no player the state does not change. Only the player is paused here.
	 */
	private void doPause(){

		LogUtils.debug(TAG, "ffthread pauseRecording, mState : " + mState);
		if(!checkStatePause(mState)){
			return;
		}


		if (mPlayerService != null) {

			mPlayerService.pause();
            mPausePosition = mPlayerService.getPlayerCurrentTimeMills();
            LogUtils.debug(TAG, "ffthread mPausePosition : " + mPausePosition);

			changeState(5);
		}
	}

    // 恢复KTV服务
    public void resumeKTVService() {
        // No state check; it forwards only when the device karaoke effect is both wanted and
        // supported.
        if (isDeviceSupportKaraoke()) {
            KaraokeEarEchoService.getInstance(mContext).resumeKTVService();
        }
    }

    // 重新从某个位置播放，但不重新录音
    public void resumeFromBackwardTime(long backwardMills) {
        // Seeks relative to the position saved by the last pause, then sets state 4 without
        // checking the current state and without starting the recorder; with no player nothing
        // changes.
        mLock.lock();

	      try{
            if (mPlayerService != null) {
                mPlayerService.seekToPosition(mPausePosition, backwardMills);//回退逻辑
                changeState(4);
            }
		  }finally{
			  mLock.unlock();
          }
    }

    // 重新从某个位置播放，但不重新录音
    public void resumeFromPosition(long resumePostionMills, long startTimeMills) {
        // Like resumeFromBackwardTime but with an explicit position; skipPrelude and skipPostlude
        // call it right after pausing.
        mLock.lock();

        try{
            if (mPlayerService != null) {
                mPlayerService.seekToPosition(resumePostionMills, startTimeMills);//回退逻辑
                changeState(4);
            }
        }finally{
            mLock.unlock();
        }
    }

    // 查询是否已经合成完毕
    public boolean isFinishedMergeInRecording() {
        // False until prepare has created a consumer.
        boolean result = false;
        if (mRecordingConsumer != null) {
            result = mRecordingConsumer.isFinishedMergeInRecording();
        }
        return result;
    }

    // 查询合成进度
    public int getMergeProgressInRecording() {
        // 0 until prepare has created a consumer.
        int result = 0;
        if (mRecordingConsumer != null) {
            result = mRecordingConsumer.getMergeProgressInRecording();
        }
        return result;
    }

    /**
     * Stops only the consumer and the timer: unlike stopRecording, it does not stop the recorder,
     * player or KTV service. Allowed from states 2 to 6; otherwise it returns the last duration
     * unchanged. Ends in state 7.
     */
    public int stopSongstudioRecord(boolean abandonFlag){
        mLock.lock();
        try {
            LogUtils.debug(TAG, "ffthread stopRecord, mState : " + mState);
            if (!checkStateStop(mState)) {
                return mRecordDuration;
            }

            if (mRecordingConsumer != null) {
                // With abandonFlag true only the duration is taken, and the analysis fields keep
                // their old values. The consumer is destroyed either way but the field still
                // points to it until the next prepare replaces it.
                mRecordDuration = mRecordingConsumer.stopRecord(abandonFlag);
                if (!abandonFlag) {
                    mVocalWaveData = mRecordingConsumer.getVocalWaveData(2048, 0, 1.0f);
                    mVocalGain = mRecordingConsumer.getVocalGain();
                    mVocalActiveDuration = mRecordingConsumer.getVocalActiveDuration();
                    mVocalStatsDB = mRecordingConsumer.getVocalStatsDB();
                    if (mIsNeedAutoTune) {
                        mVocalOffset = mRecordingConsumer.getOffset();
                        mAutoTuneStatus = mRecordingConsumer.getAutoTuneStatus();
                    }
                }
                mRecordingConsumer.destroy();
            }
            timerStop();
            changeState(7);
        } finally {
            mLock.unlock();
        }
        return mRecordDuration;
    }

	/**
	 * Returns the duration set by doStop, or the previous one when the stop is rejected.
	 */
	public int stopRecording(boolean abandonFlag){
		mLock.lock();
		try {
            doStop(abandonFlag);
		}finally{
			mLock.unlock();
		}
		return mRecordDuration;
	}

	/**
	 * The KTV service is closed and destroyed before the state check, so this happens on every
	 * call when supported, even when the stop is rejected. The services are stopped before the
	 * consumer's stopRecord is called.
	 */
	private void doStop(boolean abandonFlag){

		LogUtils.debug(TAG, "ffthread stopRecord, mState : " + mState);
		if (isDeviceSupportKaraoke()) {
			KaraokeEarEchoService.getInstance(mContext).closeKTVService();
			KaraokeEarEchoService.getInstance(mContext).destroyKTVService();
		}
		if (!checkStateStop(mState)) {
			return;
		}

		destroyRecordingResource();

		if (mRecordingConsumer != null) {
			mRecordDuration = mRecordingConsumer.stopRecord(abandonFlag);
			if (!abandonFlag) {
				mVocalWaveData = mRecordingConsumer.getVocalWaveData(2048, 0, 1.0f);
				mVocalGain = mRecordingConsumer.getVocalGain();
				mVocalActiveDuration = mRecordingConsumer.getVocalActiveDuration();
				mVocalStatsDB = mRecordingConsumer.getVocalStatsDB();
				if (mIsNeedAutoTune) {
					mVocalOffset = mRecordingConsumer.getOffset();
					mAutoTuneStatus = mRecordingConsumer.getAutoTuneStatus();
				}
			}
			mRecordingConsumer.destroy();
		}
		timerStop();
		changeState(7);
	}
	
	/**
	 * Needs both the constructor opt-in and detector support; it logs on every call, including
	 * each stop.
	 */
	public boolean isDeviceSupportKaraoke(){
	    LogUtils.debug(TAG, "isDeviceSupportKaraoke: "+mUseDeviceKaraokeEffect + ", "+ mAudioDeviceInfoDetector.supportKaraokeEffect());
		return mUseDeviceKaraokeEffect  && mAudioDeviceInfoDetector.supportKaraokeEffect();
	}
	
	public void setKTVMicVolParam(int micVolPara){
		if (isDeviceSupportKaraoke()) {
			KaraokeEarEchoService.getInstance(mContext).setKTVMicVolParam(micVolPara);
		}
	}

    public int getCurrentTimeMills() {
    	return (mPlayerService != null) ? mPlayerService.getPlayerCurrentTimeMills() : 0;
    }
	
	public void enableInEarMonitoring(boolean enable) {
		LogUtils.debug(TAG, "ffthread enableInEarMonitoring enable : " + enable);
		mEnableInEarMonitoring = enable;
		if (mRecorderService != null) {
			mRecorderService.enableInEarMonitoring(enable);
		}
	}

    public void setEarphoneVolume(float volume) {
        if (mRecorderService != null) {
            mRecorderService.setEarphoneVolume(volume);
        }
    }
    
    public void setAccompanyVolume(float volume1, float volume2) {
        if (mPlayerService != null) {
        	mPlayerService.setVolume(volume1, volume2);
        }
    }

    public void setAccompanyPitch(int semitone) {
        if (mPlayerService != null) {
            mPlayerService.setAccompanyPitch(semitone);
        }
    }

	/**
	 * Maps recorder dBFS to steps of 0.3 dB above -30: -30 gives 0, -15 gives ceil(15/0.3)=50 and
	 * 0 gives 100. Values below -30, or any reading while play time is 0, are forced to 0; with no
	 * recorder the level counts as 0 dBFS, giving 100 while playback time is nonzero.
	 */
	public int getCurrentDbLevel(){
		double dBFS = (mRecorderService != null) ? mRecorderService.getRecordVolume() : 0.0;
		int dbProgress = (int) Math.ceil((dBFS - (-30.0)) / 0.3f);
		if (dbProgress < 0 || getCurrentTimeMills() == 0) {
			dbProgress = 0;
		}
		return dbProgress;
	}

	/**
	 * Both methods are called through mHandler.
	 */
	public static interface RecordingListener{
        void onError(int errorCode);
		void onCompletion();
	}

	/**
	 * Called on the Timer thread every 50 ms, not through the Handler.
	 */
	public static interface RecordingStatusCallback{
		void onRecording(RecordingStatus recordingStatus);
	}

	/**
	 * Cancels and clears both timer and task so timerStart can create a new Timer, because a
	 * cancelled Timer cannot schedule again.
	 */
	private void timerStop(){

	    if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}

		if(myTimerTask != null){
			myTimerTask.cancel();
			myTimerTask = null;
		}
	}

	private void timerStart(){
	  	if(mTimer == null){
			mTimer = new Timer();

			myTimerTask = new CallbackTimerTask();

			// First tick at once, then every 50 ms with fixed delay between runs.
			mTimer.schedule(myTimerTask, 0, 50);

		}
	}

    /**
     * Inner class, so each instance belongs to a studio; playTimeMills is the player position in
     * milliseconds and vocalDbLevel uses getCurrentDbLevel's scale.
     */
    public class RecordingStatus{
		public int playTimeMills;
		public int vocalDbLevel;
	}

    private Timer mTimer;

	/**
	 * Runs on the Timer thread and does nothing without a status callback, which also skips the
	 * end-time check. Once an end time is set and play time reaches it, the state moves to 6 once
	 * and onCompletion is posted; an end of 40000 fires on the first tick reporting 40000 or more.
	 * Player and recorder keep running.
	 */
	class CallbackTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mStatusCallback != null) {
				int currentTime = getCurrentTimeMills();
                mRecordingStatus.playTimeMills = currentTime;

                mRecordingStatus.vocalDbLevel = getCurrentDbLevel();

                mStatusCallback.onRecording(mRecordingStatus);
                if (mEndPlayTimeMills > 0 && currentTime >= mEndPlayTimeMills) {
                    if (!mCompleteCallbackFlag) {
                        mCompleteCallbackFlag = true;
                        changeState(6);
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
			}
		}
	}

    // 状态：0 未初始化，1 已初始化，2 准备中，3 已准备，4 录制中，5 暂停，6 播放到结束时间，7 已停止，8 出错
    private void changeState(int state) {
        mState = state;
    }

    /**
     * True only in state 0, the one state initRecording accepts.
     */
    private boolean checkStateInitialized(int state) {
        boolean invalid = (state == 0);
        return invalid;
    }
    
    /**
     * True in state 1 or 7, which is what lets prepare run again after a stop.
     */
    private boolean checkStatePrepare(int state) {
        boolean invalid = (state == 1 || state == 7);
        return invalid;
    }
    
    /**
     * Allows start from 3 (prepared), 5 (paused) and 6 (end reached).
     */
    private boolean checkStateStart(int state) {
		boolean invalid = (state == 0 || state == 1
				|| state == 2 || state == 4
				|| state == 7 || state == 8);
		return !invalid;
    }
    
    /**
     * Allows pause from 3, 4 and 6.
     */
    private boolean checkStatePause(int state) {
    	boolean invalid = (state == 0 || state == 1 || state == 2
    			|| state == 5 || state == 7 || state == 8);
        return !invalid;
    }
    
    /**
     * Allows stop from 2 through 6; states 0, 1, 7 and 8 are rejected.
     */
    private boolean checkStateStop(int state) {
    	boolean invalid = (state == 0 || state == 1
    			|| state == 7 || state == 8);
        return !invalid;
    }

	public int getState(){
	    return mState;
	}

    /**
     * 跳过前奏：暂停后从指定位置继续播放
     */
    public void skipPrelude(long startOffsetTimeMills) {
        // pauseRecording keeps its own state check, but resumeFromPosition runs regardless and
        // sets state 4 whenever a player exists; this passes 4000 as the second argument, while
        // skipPostlude passes 0.
        pauseRecording();
        resumeFromPosition(startOffsetTimeMills, 4000);
    }

    public void skipPostlude(long jumpToPositionMills) {
        pauseRecording();
        resumeFromPosition(jumpToPositionMills, 0);
    }
}
