/*
 * Drives a karaoke-style session that plays a backing track through a player and records the
 * singer through a recorder service, with both guarded by one reentrant lock and a small integer
 * state machine. The order of calls is initRecordingResource (which creates the services and
 * prepares them), then startRecording, then optionally pauseRecording, and finally stopRecording.
 * Playback starts first, and capture begins only when the player reports that the prelude has
 * finished. Player events are re-posted to the listener on the handler's thread. While recording,
 * a timer polls the playback position and voice level every 50 ms for the status callback.
 */
package com.sl.whale.audioengine.recording.jingband;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.exception.InitRecorderFailException;
import com.sl.whale.audioengine.recording.exception.RecordingStudioException;
import com.sl.whale.audioengine.recording.exception.StartRecordingException;
import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.jingband.model.EngineParam;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;
import com.sl.whale.audioengine.recording.jingband.player.JingBandPlayer;
import com.sl.whale.audioengine.recording.jingband.player.JingBandPlayerFactory;
import com.sl.whale.audioengine.recording.jingband.player.JingBandPlayerImplType;
import com.sl.whale.audioengine.recording.jingband.player.JingBandPlayerListener;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.audioengine.recording.service.factory.RecorderServiceFactory;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class JingBandRecordingStudio {
	private static final String TAG = "JingBandRecordingStudio";

	/**
	 * Created in initRecording and set back to null by destroyRecordingResource. Many public
	 * methods check it for null before use.
	 */
	private RecorderService       mRecorderService    = null;
	private JingBandPlayer        mPlayerService      = null;
	private JingBandRecordingConsumer mRecordingConsumer = null;
	private RecordingImplType     mRecordingImplType;

	private Context               mContext            = null;

	private RecordingStatusCallback mStatusCallback   = null;

	private JingBandRecordingListener mRecordingListener;

	private boolean mEnableInEarMonitoring            = false;
	/**
	 * Guards onCompletion so it is forwarded only once. Nothing in this class resets it, so
	 * completion reaches the listener at most once per studio instance.
	 */
	private boolean mCompleteCallbackFlag             = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the studio. Every
	 * listener callback posted through it therefore runs on that thread.
	 */
	protected Handler mHandler                        = new Handler();

	private int       mRecordDuration       = 0;
	protected ReentrantLock mLock           = new ReentrantLock();
	/**
	 * Playback position in milliseconds, captured when pausing. It is only logged here.
	 */
	private long mPausePosition             = 0;

	// 歌曲人声音量信息
	private double             mVocalGain           = 1.0;
	/**
	 * These keep their initial values until doStop copies the consumer's results into them. The
	 * getters below return whatever is stored at the time of the call.
	 */
	private int                mVocalStatsDB        = -10;
	private int                mVocalActiveDuration = 0;
	private float[]            mVocalWaveData       = null;

	private String mAccompanyPcmPath;
	private String mVocalPcmPath;

	private EngineParam mEngineParam;
	private SongParam mSongParam;
	private ChordParam mChordParam;

	/**
	 * One instance is reused on every timer tick, so the status callback receives the same object
	 * with its fields overwritten each time.
	 */
	private RecordingStatus mRecordingStatus = new RecordingStatus();

	/**
	 * Compared by isDeviceInBlackListForOboe against Build.MODEL, ignoring case.
	 */
	private static final String[] DEVICE_BLACK_LIST_FOR_OBOE = {
			"DRA-AL00",
			"Redmi 6",
			"MP1709",
			"HMA-AL00",
			"LON-AL00",
			"PACM00",
			"PBCM30"
	};

	static {
		// Runs once when the class loads, before any instance can reach the player or recorder
		// services.
		AudioEngineInstance.loadLibrariesOnce();
	}

	/**
	 *
	 * @param context
	 * @param recordingImplType 录音实现类型
	 * @param isDefaultEnterKtvTask 未使用
	 */
	public JingBandRecordingStudio(Context context, RecordingImplType recordingImplType, boolean isDefaultEnterKtvTask) {
		this.mContext = context;
		this.mRecordingImplType = recordingImplType;

		LogUtils.debug(TAG, "mRecordingImplType : " + mRecordingImplType);
	}

	public JingBandRecordingStudio(Context context, RecordingImplType recordingImplType) {
		this(context, recordingImplType, false);
	}

	public RecordingImplType getActualRecordingImplType() {
		return mRecordingImplType;
	}

	public void setRecordingListener(JingBandRecordingListener listener) {
		mRecordingListener = listener;
	}

	public class RecordingStatus {
		public int playTimeMills;
		public int vocalDbLevel;
	}

	public interface RecordingStatusCallback {
		void onRecording(RecordingStatus status);
	}

	public boolean isLowLatencySupported() {
		return mRecordingImplType.isLowLatencySupported();
	}

	/**
	 * Sets up with no chord parameters, so the player later receives a null ChordParam. Must be
	 * called before startRecording, because it creates the services that later calls use.
	 */
	public void initRecordingResource(Context context, String accompanyPcmPath, String vocalPcmPath,
			EngineParam engineParam,
			SongParam songParam,
			RecordingStatusCallback cb) throws RecordingStudioException {
		LogUtils.debug(TAG, "accompanyPcmPath : " + accompanyPcmPath + ", vocalPcmPath : " + vocalPcmPath);

		mContext = context;
		mAccompanyPcmPath = accompanyPcmPath;
		mVocalPcmPath = vocalPcmPath;
		mStatusCallback = cb;
		mEngineParam = engineParam;
		mSongParam = songParam;

		// initRecording only acts in state 0, so on a second call to an instance both services are
		// kept. prepareRecording then succeeds only from state 1 or 7.
		initRecording();
		prepareRecording();
	}

	public void initRecordingResource(Context context, String accompanyPcmPath, String vocalPcmPath,
									  EngineParam engineParam,
									  SongParam songParam, ChordParam chordParam,
									  RecordingStatusCallback cb) throws RecordingStudioException {
		LogUtils.debug(TAG, "accompanyPcmPath : " + accompanyPcmPath + ", vocalPcmPath : " + vocalPcmPath);

		mContext = context;
		mAccompanyPcmPath = accompanyPcmPath;
		mVocalPcmPath = vocalPcmPath;
		mStatusCallback = cb;
		mEngineParam = engineParam;
		mSongParam = songParam;
		// Writes into the caller's SongParam, so the player's data source reads the accompaniment
		// path from it.
		mSongParam.pcmFilePath = mAccompanyPcmPath;
		mChordParam = chordParam;

		initRecording();
		prepareRecording();
	}

	private static final int ERROR_PREPARE_FAILED = -2;
	private static final int ERROR_INIT_RECORDER_FAILED = -3;
	private static final int ERROR_INIT_DATA_SOURCE_FAILED = -4;

	/**
	 * Moves state 0 to 1 by obtaining both services from their factories. In any other state it
	 * does nothing.
	 */
	private void initRecording() {
		mLock.lock();
		try {
			LogUtils.debug(TAG, "initRecording, mState : " + mState);
			if (checkStateInitialized(mState)) {
				mPlayerService = JingBandPlayerFactory.getInstance().getPlayerService(mContext, JingBandPlayerImplType.NATIVE_OPENSLES);

				mRecorderService = RecorderServiceFactory.getInstance().getRecorderService(
						mContext,
						mRecordingImplType);

				// 已初始化
				changeState(1);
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

	/**
	 * Takes state 1 or 7 to 3 if both the player and the recorder set up without error, and to 8
	 * otherwise. On failure it reports the error asynchronously through the handler instead of
	 * throwing.
	 */
	private void doPrepare() {
		LogUtils.debug(TAG, "prepareRecording, mState : " + mState);
		if (!checkStatePrepare(mState)) {
			LogUtils.error(TAG, "invalid state for prepare, mState : " + mState);
			return;
		}

		// 准备中
		changeState(2);

		// 配置player
		boolean playerSetDataSource = true;
		// The error code starts as the generic prepare failure and is overwritten by each failing
		// step. If both steps fail, the recorder code (-3) wins because it is assigned last.
		int errorCode = ERROR_PREPARE_FAILED;
		// 配置recorder
		boolean recorderInitSuccess = true;
		try {
			// Any Exception from the player is caught here. Only RecordingStudioException is
			// caught from the recorder below.
			initializePlayer();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_INIT_DATA_SOURCE_FAILED;
			playerSetDataSource = false;
		}

		try {
			initializeRecorder();
		} catch (RecordingStudioException e) {
			e.printStackTrace();
			errorCode = ERROR_INIT_RECORDER_FAILED;
			recorderInitSuccess = false;
		}

		if (recorderInitSuccess && playerSetDataSource) {
			// 已准备
			changeState(3);
		} else {
			// 异常
			changeState(8);
		}

		// The consumer is created only after a successful prepare, and doStart uses it without a
		// null check.
		if (mState == 3) {
			mRecordingConsumer = new JingBandRecordingConsumer();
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
	 * initMetaData must run before initAudioRecorderProcessor. The stored in-ear flag is then
	 * applied, so a setting made before the recorder existed takes effect here.
	 */
	private void initializeRecorder() throws RecordingStudioException {
		mRecorderService.initMetaData();

		if (!mRecorderService.initAudioRecorderProcessor()) {
			throw new InitRecorderFailException();
		}

		mRecorderService.enableInEarMonitoring(mEnableInEarMonitoring);
	}

	/**
	 * The listener is installed before prepare, so callbacks that the player raises during prepare
	 * (such as onReady) are already forwarded.
	 */
	private void initializePlayer() throws RecordingStudioException {
		mPlayerService.init();
		mPlayerService.setChordParams(mChordParam);
		mPlayerService.setDataSource(mEngineParam, mSongParam);
		mPlayerService.setJingBandPlayerListener(new JingBandPlayerListener() {
			@Override
			public void onProgress(final long progressMs) {
				LogUtils.debug(TAG, "player onProgress: " + progressMs);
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
			public void onCompletion() {
				LogUtils.debug(TAG, "player onCompletion");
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

			@Override
			public void onError(final int error) {
				LogUtils.debug(TAG, "player onError, error: " + error);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onError(error);
						}
					}
				});
			}

			@Override
			public void onReady(final long duration) {
				LogUtils.debug(TAG, "player onReady, duration: " + duration);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onReady();
						}
					}
				});
			}

			@Override
			public void onMeterChanged(final int index, final long currentMs) {
				LogUtils.debug(TAG, "player onMeterChanged, index: " + index +
						", currentTimeMs: " + currentMs);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onMeterChanged(index, currentMs);
						}
					}
				});
			}

			@Override
			public void onBarChanged(final long currentMs) {
				LogUtils.debug(TAG, "player onBarChanged, currentTimeMs: " + currentMs);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onBarChanged(currentMs);
						}
					}
				});
			}

			@Override
			public void onPcmSavingFinish(final String pcmPath, final int sampleRate,
										  final int channel, final long durationMs) {
				LogUtils.debug(TAG, "player onPcmSavingFinish, path: " + pcmPath +
						", sampleRate: " + sampleRate + ", channel: " + channel + ", durationMs: " + durationMs);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onPcmSavingFinish(pcmPath, sampleRate, channel, durationMs);
						}
					}
				});
			}

			@Override
			public void onPreludeChanged(final int index) {
				LogUtils.debug(TAG, "player onPreludeChanged......");

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRecordingListener != null) {
							mRecordingListener.onPreludeChanged(index);
						}
					}
				});
			}

			@Override
			public void onPreludeCompletion() {
				LogUtils.debug(TAG, "player onPreludeCompletion......");

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							realStartRecording();
						} catch (Exception e) {

						}
					}
				});
			}
		});
		mPlayerService.prepare();
	}

	/**
	 * 如果有前奏, 会等前奏结束后再 realStartRecording();
	 * @throws RecordingStudioException
	 */
	public void startRecording() throws RecordingStudioException {
		mLock.lock();
		try {
			mPlayerService.start();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Allowed from state 3 (prepared) or 5 (paused). From 5 it restarts only the recorder,
	 * otherwise it performs a full start, and both paths end in state 4.
	 */
	private void realStartRecording() throws RecordingStudioException {
		mLock.lock();
		try {
			LogUtils.debug(TAG, "startRecording mState : " + mState);
			if (checkStateStart(mState)) {
				// 暂停状态下恢复录音
				if (mState == 5) {
					doResume();
				} else {
					doStart();
				}

				// 录音中
				changeState(4);
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Resets the duration, starts the recorder, and opens the consumer on the vocal path at the
	 * recorder's sample rate (48000 if the rate is unknown). It then begins the 50 ms status
	 * timer.
	 */
	private void doStart() throws RecordingStudioException {
		mRecordDuration = 0;
		// 开启录音器
		try {
			mRecorderService.start();
		} catch (Exception e) {
			throw new StartRecordingException();
		}

		int sampleRate = getRecorderSampleRate();
		// The recorder is started before the consumer, so getRecorderSampleRate can read the live
		// rate from it.
		mRecordingConsumer.init(mVocalPcmPath, sampleRate, 1);
		mRecordingConsumer.start();

		timerStart();
	}

	/**
	 * Restarts only the recorder. The consumer and timer from doStart are still running, because
	 * doPause stops neither of them.
	 */
	private void doResume() throws RecordingStudioException {
		try {
			mRecorderService.start();
		} catch (Exception e) {
			throw new StartRecordingException();
		}
	}

	public void pauseRecording() {
		mLock.lock();
		try {
			doPause();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Valid from state 3 or 4. Only the player is paused here, and if the player is already null
	 * the state stays unchanged.
	 */
	private void doPause() {
		LogUtils.debug(TAG, "pauseRecording, mState : " + mState);
		if (checkStatePause(mState)) {
			if(mPlayerService != null)
			{
				mPlayerService.pause();
				mPausePosition = mPlayerService.getPlayPositionMs();
				LogUtils.debug(TAG, "mPausePosition : " + mPausePosition);
				// 已暂停
				changeState(5);
			}
		}
	}

	/**
	 * The duration is read after the lock is released. When stop is rejected by the state check,
	 * the value left by the last doStart or doStop is returned.
	 */
	public int stopRecording() {
		mLock.lock();
		try {
			doStop();
		} finally {
			mLock.unlock();
		}

		return mRecordDuration;
	}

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

	/**
	 * Valid from states 2 to 5. The services are torn down first, then the consumer's results are
	 * copied out before the consumer is destroyed. Calling destroyRecordingResource while already
	 * holding mLock works because the lock is reentrant.
	 */
	private void doStop() {
		LogUtils.debug(TAG, "doStop, mState : " + mState);
		if (checkStateStop(mState)) {
			destroyRecordingResource();
			if (mRecordingConsumer != null) {
				mRecordDuration = mRecordingConsumer.stop();
				mVocalWaveData = mRecordingConsumer.getVocalWaveData(2048, 0, 1);
				mVocalGain = mRecordingConsumer.getVocalGain();
				mVocalActiveDuration = mRecordingConsumer.getVocalActiveDuration();
				mVocalStatsDB = mRecordingConsumer.getVocalStatsDB();

				mRecordingConsumer.destroy();
			}

			timerStop();

			// 已停止
			changeState(7);
		}
	}

	/**
	 * Each service is stopped, destroyed and nulled under the lock. The null checks make repeated
	 * calls harmless.
	 */
	public void destroyRecordingResource() {
		mLock.lock();
		try {
			if (mRecorderService != null) {
				mRecorderService.stop();
				mRecorderService.destroyAudioRecorderProcessor();
				mRecorderService = null;
			}

			if (mPlayerService != null) {
				mPlayerService.stop();
				mPlayerService.destroy();
				mPlayerService = null;
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Returns 48000 when there is no recorder or it reports 0. For example, a recorder reporting
	 * 44100 yields 44100.
	 */
	public int getRecorderSampleRate() {
		int sampleRate = 0;
		if (mRecorderService != null) {
			sampleRate = mRecorderService.getSampleRate();
		}

		if (sampleRate == 0) {
			sampleRate = 48000;
		}
		LogUtils.debug(TAG, "sampleRate: " + sampleRate);
		return sampleRate;
	}

	//当前时间，单位毫秒
	public int getCurrentTimeMills() {
		int time = 0;

		mLock.lock();
		try {
			if(mPlayerService != null)
			{
				time = mPlayerService.getPlayPositionMs();
			}
		} finally {
			mLock.unlock();
		}

		return time;
	}

	/**
	 * 开启关闭耳返
	 *
	 * @param enable
	 */
	public void enableInEarMonitoring(boolean enable) {
		LogUtils.debug(TAG, "ffthread enableInEarMonitoring enable : " + enable);
		mEnableInEarMonitoring = enable;
		if (mRecorderService != null) {
			mRecorderService.enableInEarMonitoring(enable);
		}
	}

	/**
	 * 设置耳返音量
	 *
	 * @param volume
	 */
	public void setEarphoneVolume(float volume) {
		if (mRecorderService != null) {
			mRecorderService.setEarphoneVolume(volume);
		}
	}

	/* 监控录音过程 */
	class CallbackTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mStatusCallback != null) {
				int currentTimeMills = getCurrentTimeMills();
				mRecordingStatus.playTimeMills = currentTimeMills;
				mRecordingStatus.vocalDbLevel = getCurrentDbLevel();

				mStatusCallback.onRecording(mRecordingStatus);
			}
		}
	}

	/**
	 * Maps the recorder volume linearly, where -30 becomes level 0 and each 0.3 above that adds
	 * one level. For example, -15 gives ceil(15 / 0.3) = 50. Values below -30, or a playback
	 * position of 0, give 0.
	 */
	public int getCurrentDbLevel() {
		double recordVolume = 0;
		if (mRecorderService != null) {
			recordVolume = mRecorderService.getRecordVolume();
		}

		int level = (int) Math.ceil((recordVolume - (-30)) / 0.3f);
		if (level < 0 || getCurrentTimeMills() == 0) {
			level = 0;
		}

		return level;
	}

	private Timer        mTimer              = null;
	private TimerTask    myTimerTask         = null;
	/**
	 * Cancelling the Timer discards its scheduled tasks. Both references are nulled so that
	 * timerStart can create fresh ones.
	 */
	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (myTimerTask != null) {
			myTimerTask.cancel();
			myTimerTask = null;
		}
	}

	/**
	 * Schedules only when no timer exists, so a second start does not add a second task. The first
	 * tick runs immediately.
	 */
	private void timerStart() {
		if (mTimer == null) {
			mTimer = new Timer();
			myTimerTask = new CallbackTimerTask();

			mTimer.schedule(myTimerTask, 0, 50); //50ms回调一次
		}
	}

	//===============State===================
	// 0: 未初始化, 1: 已初始化, 2: 准备中, 3: 已准备, 4: 录音中, 5: 已暂停, 7: 已停止, 8: 异常
	private int mState      = 0;

	/**
	 * State codes are 0 uninitialized, 1 initialized, 2 preparing, 3 prepared, 4 recording, 5
	 * paused, 7 stopped and 8 error. Code 6 is never set.
	 */
	private void changeState(int newState) {
		mState = newState;
	}

	private boolean checkStateInitialized(int state) {
		boolean valid = false;
		switch(state) {
			case 0:
				valid = true;
				break;
			default:
				break;
		}
		return valid;
	}

	/**
	 * State 7 is accepted so a stopped studio can be prepared again.
	 */
	private boolean checkStatePrepare(int state) {
		boolean valid = false;
		switch(state) {
			case 1:
			case 7:
				valid = true;
				break;
			default:
				break;
		}

		return valid;
	}

	/**
	 * Of the states this class sets, only 3 and 5 pass this check.
	 */
	private boolean checkStateStart(int state) {
		boolean valid = true;
		switch(state) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 7:
			case 8:
				valid = false;
				break;
			default:
				break;
		}

		return valid;
	}

	/**
	 * Of the states this class sets, only 3 and 4 pass this check.
	 */
	private boolean checkStatePause(int state) {
		boolean valid = true;
		switch(state) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 7:
			case 8:
				valid = false;
				break;
			default:
				break;
		}

		return valid;
	}

	/**
	 * Passes for states 2, 3, 4 and 5, so a paused or still-preparing session can be stopped.
	 */
	private boolean checkStateStop(int state) {
		boolean valid = true;
		switch(state) {
			case 0:
			case 1:
			case 7:
			case 8:
				valid = false;
				break;
			default:
				break;
		}
		return valid;
	}

	public int getState() {
		return mState;
	}
	//===============State===================

	public void setGuideMelody(boolean isOpen) {
		if (mPlayerService != null) {
			mPlayerService.setGuideMelody(isOpen);
		}
	}

	public long getTotalDuration()
	{
		// -1 means there is no player. The same convention applies to the bar time, meter count
		// and play-mode switch getters below.
		long duration = -1;
		if(mPlayerService != null)
		{
			duration = mPlayerService.getTotalDuration();
		}

		return duration;
	}

	public long getBarTimeMs()
	{
		long duration = -1;
		if(mPlayerService != null)
		{
			duration = mPlayerService.getBarTimeMs();
		}

		return duration;
	}

	public int getMeterNum() {
		int meterNum = -1;
		if(mPlayerService != null)
		{
			meterNum = mPlayerService.getMeterNum();
		}

		return meterNum;
	}

	public long switchPlayModeList(int eventType, int toMode)
	{
		long ret = -1;
		if(mPlayerService != null)
		{
			// Returns the player's result unchanged. Its meaning comes from the player
			// implementation.
			ret = mPlayerService.switchPlayModeList(eventType, toMode);
		}

		return ret;
	}

	public void playAudioNote(String audioNote) {
		if (mPlayerService != null) {
			mPlayerService.playAudioNote(audioNote);
		}
	}

	public void setAccompanyVolume(float vol) {
		if (mPlayerService != null) {
			mPlayerService.setAccompanyVolume(vol);
		}
	}

	public void setChordVolume(float vol) {
		if (mPlayerService != null) {
			mPlayerService.setChordVolume(vol);
		}
	}

	/**
	 * 当前机型是否在 oboe 黑名单(DEVICE_BLACK_LIST_FOR_OBOE)中
	 * @return
	 */
	private boolean isDeviceInBlackListForOboe() {
		boolean found = false;
		String deviceName = Build.MODEL;
		for (String device : DEVICE_BLACK_LIST_FOR_OBOE) {
			if (TextUtils.equals(device.toLowerCase(), deviceName.toLowerCase())) {
				found = true;
				break;
			}
		}

		return found;
	}

}
