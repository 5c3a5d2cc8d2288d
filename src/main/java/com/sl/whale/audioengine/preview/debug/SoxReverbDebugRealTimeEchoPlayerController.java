/*
 * Controls the debug echo player for callers. setDataSource only stores the mix info and the
 * listener. prepare creates the player when needed, wraps the listener to note completion, opens
 * the data with repeat count 0 and prepares it. play prepares on demand, starts playback and
 * starts a timer that sends position, duration and playing state every 40 ms until completion.
 * stop ends playback and the timer and clears mIsPrepared, so the next play prepares again;
 * destroy also frees the native session.
 */
package com.sl.whale.audioengine.preview.debug;

import android.media.AudioManager;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.preview.RealTimeEchoPlayer;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用Sox算法的媒体播放控制器
 */
public class SoxReverbDebugRealTimeEchoPlayerController {

    /**
     * Codes sent to the listener's onError; prepare reports ERROR_PREPARE_FAILED.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_PREPARE_FAILED = -2;

    private static final String TAG = "SongStudioPlaybackController";

    private MergeMusicInfo mMergeMusicInfo;
    /**
     * Added to both the reported position and the reported duration, so the two share one base.
     */
    private int mOffset = 0;

    private boolean mIsCompleted = false;
    public SoxReverbDebugRealTimeEchoPlayer mMediaPlayer;
    private boolean mIsPrepared = false;
    /**
     * Remembered so that an offset set before prepare can be applied once the player is ready.
     */
    private float mVocalOffset = 0;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private RealTimeEchoPlayer.PlayerStatusListener mStatusListener = null;

    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, RealTimeEchoPlayer.PlayerStatusListener listener) {
        LogUtils.debug(TAG,"ffthread setDataSource vocalPcmPath : " + mergeMusicInfo.getAudioPath()
                + ", accompanyPcmPath : " + mergeMusicInfo.getAccompayPath()
                + ", mergedFilePath : " + mergeMusicInfo.getOutputPath()
        + ", recorderSampleRate:" + mergeMusicInfo.getSampleRate());
        mMergeMusicInfo = mergeMusicInfo;
        mStatusListener = listener;

        // Does no checks and always returns true; a bad source only shows up as a failure in
        // prepare.
        return true;
    }

    public boolean prepare() {
        LogUtils.debug(TAG,"ffthread prepare, mIsPrepared : " + mIsPrepared);
        if (mMediaPlayer == null) {
            mMediaPlayer = new SoxReverbDebugRealTimeEchoPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // When already prepared, setup is skipped and true is returned, so calling prepare again
        // does not reopen the source.
        if (!mIsPrepared) {
            // The wrapper sets mIsCompleted so the play timer stops sending updates once playback
            // has ended.
            mMediaPlayer.setPlayerStatusListener(new RealTimeEchoPlayer.PlayerStatusListener() {
                @Override
                public void onPlaying(long curPosMs, long duration, boolean isPlaying) {
                    if (null != mStatusListener) {
                        mStatusListener.onPlaying(curPosMs, duration, isPlaying);
                    }
                }

                @Override
                public void onCompletion() {
                    mIsCompleted = true;
                    if (null != mStatusListener) {
                        mStatusListener.onCompletion();
                    }
                }

                @Override
                public void onError(int errCode) {
                    if (null != mStatusListener) {
                        mStatusListener.onError(errCode);
                    }
                }
            });
            boolean succ = mMediaPlayer.setDataSource(mMergeMusicInfo, 0);
            if (succ) {
                // If opening the data fails, prepare is not attempted and mIsPrepared stays false.
                mIsPrepared = mMediaPlayer.prepare();
            }

            // Applies an offset that setVocalOffset stored while the controller was not prepared.
            if (mVocalOffset != 0) {
                mMediaPlayer.moveAudioTrack(mVocalOffset);
            }
        }

        // Reported on every call that ends unprepared, including the one that play makes for
        // itself.
        if (!mIsPrepared && null != mStatusListener) {
            mStatusListener.onError(ERROR_PREPARE_FAILED);
        }
        return mIsPrepared;
    }

    public void play() {
        LogUtils.debug(TAG,"ffthread play mIsPrepared : " + mIsPrepared + ", mIsPlaying : " + isPlaying());
        if (!mIsPrepared) {
            // 尝试准备一次
            prepare();
        }

        if (mIsPrepared) {
            mIsCompleted = false;
            // Each successful play starts a fresh Timer; the callbacks run on that timer's thread,
            // not on the caller's.
            startPlayTimer();
            try {
                // Skips start if the player is already playing, so repeated play calls do not
                // restart the track.
                if (null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        LogUtils.debug(TAG,"ffthread pause");
        try {
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        LogUtils.debug(TAG,"ffthread stop");
        try {
            if (null != mMediaPlayer) {
                mMediaPlayer.stop();
                // The listener is detached after stop, so callbacks from this player no longer
                // reach the controller.
                mMediaPlayer.setPlayerStatusListener(null);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Forces the next play through prepare, which opens the data source again and starts a new
        // merge thread.
        mIsPrepared = false;
        cancelPlayTimer();
    }

    public void destroy() {
        LogUtils.debug(TAG,"ffthread destroy");

        stop();

        if (mMediaPlayer != null) {
            // Closes the native session and drops the player; a later prepare builds a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }
    public long getCurrentPosition() {
        long positionMs = 0l;
        try {
            if (null != mMediaPlayer) {
                int currentTimeMills = mMediaPlayer.getCurrentTimeMills();
                // Example: a player time of 12000 ms with mOffset 0 reports 12000 ms.
                positionMs = currentTimeMills + mOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return positionMs;
    }
    public long getDuration() {
        long durationMs = 0l;
        try {
            if (null != mMediaPlayer) {
                durationMs = mMediaPlayer.getDuration() + mOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return durationMs;
    }
    public void setAudioEffect(AudioEffect effect) {
        LogUtils.debug(TAG,"ffthread setAudioEffect type : " + effect.getSongStyleName());
        // Ignored unless the controller is prepared; unlike the vocal offset, the effect is not
        // stored for later.
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.setAudioEffect(effect);
        }
    }

    public void setVocalOffset(long offsetMs) {
        LogUtils.debug(TAG,"ffthread setVocalOffset offset : " + offsetMs);
        // Stored even when the controller is not prepared, so that prepare can apply it later.
        mVocalOffset = offsetMs;
        if (null != mMediaPlayer && mIsPrepared) {
            mMediaPlayer.moveAudioTrack(offsetMs);
        }
    }
    public void seekToPosition(long positionMs) {
        LogUtils.debug(TAG,"ffthread seekToPosition positionMs : " + positionMs);
        if (null != mMediaPlayer && mIsPrepared) {
            mMediaPlayer.seekToPosition(positionMs);
        }
    }
    /**
     * Returns true only when prepare succeeds, in which case play is also called.
     */
    private boolean doStartPlay() {
        boolean canPlay = false;

        boolean prepared = prepare();
        if (prepared) {
            play();
            canPlay = true;
        }

        return canPlay;
    }

    private void startPlayTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Updates stop once mIsCompleted is set by the completion callback; play clears it
                // again.
                if (mStatusListener != null && !mIsCompleted) {
                    mStatusListener.onPlaying(getCurrentPosition(), getDuration(), isPlaying());
                }
            }
        };
        // Starts at once and repeats every 40 ms, which is 25 updates per second.
        mTimer.schedule(mTimerTask, 0, 40L);
    }
    /**
     * Cancels the Timer and its task and nulls both, so a repeated call does nothing.
     */
    private void cancelPlayTimer() {
        LogUtils.debug(TAG,"cancelMergeTimer");
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    public void switchNewEffect() {
        if(mMediaPlayer!=null&& mIsPrepared){
            mMediaPlayer.switchNewEffect();
        }
    }

    public void switchOldEffect(int newHandle) {
        if(mMediaPlayer!=null&& mIsPrepared){
            mMediaPlayer.switchOldEffect(newHandle);
        }
    }
}
