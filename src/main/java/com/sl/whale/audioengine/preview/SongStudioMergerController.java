/*
 * Exports the mixed song through a RealTimeEchoPlayer and reports progress to a listener.
 * setDataSource only stores the merge info, the vocal offset and an optional repair file. The
 * player is configured lazily on the first mergeMusicAsync call. After that, the player's merge is
 * started and a Timer polls its progress every 50 ms. destroy cancels the polling and releases the
 * player.
 */
package com.sl.whale.audioengine.preview;

import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * K歌合成控制器，驱动歌声与伴奏的合成并回调合成进度
 */
public class SongStudioMergerController {
	private static final String TAG = "SongStudioMergerController ";

	public static final int ERROR_UNKNOWN = -1; // 未知错误
	public static final int ERROR_PREPARE_FAILED = -2; // 预处理失败

	/**
	 * 合成监听
	 */
    public interface OnMergeListener
    {
        void onUpdateProgress(int progress);
        void onCompletion();

        void onError(int type);
    }

    private RealTimeEchoPlayer mMediaPlayer;
    private OnMergeListener mOnMergeListener = null;
    private Timer mMergeTimer;
    private TimerTask mMergeTimerTask;
    /**
     * Starts at -1, so the first poll reports progress even when it is 0.
     */
    private int mLastProgress = -1;
    /**
     * Once true, later merges skip prepare; after a failed prepare, the next call tries again.
     */
    private boolean mIsPrepared;

    /**
     * Passed to moveAudioTrack, which truncates it to whole milliseconds.
     */
    private float mVocalOffset = 0F; // 歌声音轨的偏移量

    private MergeMusicInfo mMergeMusicInfo;

    private boolean mIsEnableRepairAudio = false;
    private String mRepairAudioPath = null;

	public SongStudioMergerController() {
        mMediaPlayer = new RealTimeEchoPlayer();
	}

    /**
     * 设置合成所需要的歌声与伴奏音轨源
     */
    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, long vocalOffset) {
        mVocalOffset = vocalOffset;
        mMergeMusicInfo = mergeMusicInfo;
        LogUtils.debug(TAG, "ffthread setDataSource " +
                "vocalPcmPath : " + mergeMusicInfo.getAudioPath() +
                ", accompanyPcmPath : " + mergeMusicInfo.getAccompayPath() +
                ", mergedFilePath : " + mergeMusicInfo.getOutputPath());
        return true;
    }

    /**
     * 设置合成所需要的歌声与伴奏音轨源，可设置修复音频
     */
    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, long vocalOffset,
                                 boolean enableRepairAudio, String repairAudioPath) {
        mVocalOffset = vocalOffset;
        mMergeMusicInfo = mergeMusicInfo;
        mIsEnableRepairAudio = enableRepairAudio;
        mRepairAudioPath = repairAudioPath;
        LogUtils.debug(TAG, "ffthread setDataSource " +
                "vocalPcmPath : " + mergeMusicInfo.getAudioPath() +
                ", accompanyPcmPath : " + mergeMusicInfo.getAccompayPath() +
                ", mergedFilePath : " + mergeMusicInfo.getOutputPath() +
                ", repairAudioPath: " + mRepairAudioPath +
                ", enableRepairAudio: " + mIsEnableRepairAudio);
        return true;
    }

    /**
     * The player is given a repair time of 0. The repair file is registered only when repair was
     * enabled and a path was given, and the vocal offset is applied only after setDataSource
     * succeeds.
     */
    private boolean prepare(boolean enableAudioRepair, int[] repairOffsets) {
        boolean ret = mMediaPlayer.setDataSource(mMergeMusicInfo, 0,
                enableAudioRepair, repairOffsets);
        if (ret) {
            if(mIsEnableRepairAudio & mRepairAudioPath != null){
                mMediaPlayer.addRepairAudioFile(mRepairAudioPath);
                mMediaPlayer.enableRepairAudio(mIsEnableRepairAudio);
            }
            mMediaPlayer.moveAudioTrack(mVocalOffset);
        }
        return ret;
    }

    public void mergeMusicAsync(OnMergeListener onMergeListener) {
        mergeMusicAsync(onMergeListener, false, new int[0]);
    }

    public void mergeMusicAsync(OnMergeListener onMergeListener,
                                boolean enableAudioRepair, int[] repairOffsets) {
        LogUtils.debug(TAG, "ffthread mergeMusicAsync, mIsPrepared : " + mIsPrepared);
        if (!mIsPrepared) {
            mIsPrepared = prepare(enableAudioRepair, repairOffsets);
        }
        if (!mIsPrepared) {
            LogUtils.error(TAG, "ffthread mergeMusicAsync NOT prepared");
            if (onMergeListener != null){
                onMergeListener.onError(ERROR_PREPARE_FAILED);
            }
            return;
        }
        // The listener is stored only on success, so a failed prepare reports through the argument
        // without replacing the stored listener.
        mOnMergeListener = onMergeListener;
        if (mMediaPlayer != null) {
            // The player's own prepare is never called on this path, so its track is null and the
            // stop inside mergeMusic returns at once before the export starts.
            mMediaPlayer.mergeMusic();
        }
        startMergeTimer();
    }

    private void startMergeTimer(){
        mMergeTimer = new Timer();
        mMergeTimerTask = new TimerTask() {
            @Override
            public void run() {
                int mergeProgress = getMergeProgress();
                // The timer is not cancelled here, so onCompletion fires again on every 50 ms tick
                // until destroy cancels it.
                if (mergeProgress >= 100) {
                    if (mOnMergeListener != null) {
                        LogUtils.debug(TAG, "ffthread onCompletion");
                        mOnMergeListener.onCompletion();
                    }
                } else if (mLastProgress != mergeProgress) {
                    mLastProgress = mergeProgress;
                    if (mOnMergeListener != null) {
                        LogUtils.debug(TAG, "ffthread progress : " + mLastProgress);
                        mOnMergeListener.onUpdateProgress(mLastProgress);
                    }
                }
            }
        };
        // Runs immediately and then every 50 ms on the Timer's own thread, so listener callbacks
        // do not arrive on the caller's thread.
        mMergeTimer.schedule(mMergeTimerTask, 0, 50);
    }

    private void cancelMergeTimer() {
        LogUtils.debug(TAG, "cancelMergeTimer");
        if (mMergeTimer != null) {
            mMergeTimer.cancel();
            mMergeTimer = null;
        }
        if (mMergeTimerTask != null) {
            mMergeTimerTask.cancel();
            mMergeTimerTask = null;
        }
    }

    public int getMergeProgress() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getRealTimeEchoMergerRate();
        } else {
            // After destroy clears the player, progress reads as 100.
            return 100;
        }
    }

    /**
     * Cancels polling before releasing, so no tick queries a released merger.
     */
    public void destroy() {
        LogUtils.debug(TAG, "ffthread destroy");
        cancelMergeTimer();
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
