/*
 * Drives preview playback of a merged vocal and accompaniment recording through a
 * RealTimeEchoPlayer. The caller stores a MergeMusicInfo and a listener with setDataSource. Then
 * prepare or prepare4Duet builds the player on first use, hands it the data, any repair audio and
 * the vocal offset, and records success in mIsPrepared. play starts the player and a 40 ms timer
 * that pushes position, duration and play state to the listener. stop clears mIsPrepared and the
 * timer, destroy also releases the player, and effect, volume, seek and repair calls reach the
 * player only while prepared.
 */
package com.sl.whale.audioengine.preview;

import android.media.AudioManager;

import com.sl.whale.audioengine.audioeffect.AudioEffect;
import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.common.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SongStudioPlaybackController {
    private static final String TAG = "SongStudioPlaybackController";

    public static final int ERROR_UNKNOWN = -1;
    /**
     * Sent to the listener's onError whenever prepare ends with the player still unprepared.
     */
    public static final int ERROR_PREPARE_FAILED = -2;
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_AUTOTUNE = 5;  // 自动校音
    public static final int EFFECT_KTV = 6;  // KTV混响
    public static final int EFFECT_PHONOGRAPH = 7; // 留声机
    public static final int EFFECT_DISTANT = 8; // 远方
    public static final int EFFECT_WARM = 9; // 温暖
    public static final int EFFECT_MAGNETIC = 10; // 磁性
    public static final int EFFECT_ETHEREAL = 11; // 空灵
    public static final int EFFECT_DIZZY = 12; // 头晕目眩
    public static final int EFFECT_NEW_DISTANT = 13; // 新远方

    private MergeMusicInfo mMergeMusicInfo;
    private RealTimeEchoPlayer mMediaPlayer;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mOffset = 0; // ms
    /**
     * Set by the player's completion callback and cleared by play; while true, the timer stops
     * sending onPlaying updates.
     */
    private boolean mIsCompleted = false;
    /**
     * True only between a successful prepare and the next stop; most controls are silently ignored
     * while it is false.
     */
    private boolean mIsPrepared = false;
    /**
     * Kept so that an offset set before prepare can be applied once the player is ready.
     */
    private float mVocalOffset = 0.0f;

    private RealTimeEchoPlayer.PlayerStatusListener mStatusListener = null;
    /**
     * Repair settings from setDataSource; prepare passes them to the player only when the path is
     * non-null.
     */
    private boolean mIsEnableRepairAudio = false;
    private String mRepairAudioPath = null;

    /**
     * Stores the info and listener without touching the player. mIsPrepared is not cleared here,
     * so new data is used only by the first prepare after stop.
     */
    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, RealTimeEchoPlayer.PlayerStatusListener statusListener) {
        LogUtils.debug(TAG, "ffthread setDataSource vocalPcmPath : " + mergeMusicInfo.getAudioPath()
                + ", accompanyPcmPath : " + mergeMusicInfo.getAccompayPath()
                + ", mergedFilePath : " + mergeMusicInfo.getOutputPath()
                + ", recorderSampleRate:" + mergeMusicInfo.getSampleRate());
        mMergeMusicInfo = mergeMusicInfo;
        mStatusListener = statusListener;
        return true;
    }

    /**
     * Same as the two-argument form, but also records the repair audio path and flag for prepare
     * to apply.
     */
    public boolean setDataSource(MergeMusicInfo mergeMusicInfo, RealTimeEchoPlayer.PlayerStatusListener statusListener, boolean isEnableRepairAudio, String repairAudioPath) {
        mMergeMusicInfo = mergeMusicInfo;
        mStatusListener = statusListener;
        mIsEnableRepairAudio = isEnableRepairAudio;
        mRepairAudioPath = repairAudioPath;

        LogUtils.debug(TAG, "ffthread setDataSource vocalPcmPath : " + mergeMusicInfo.getAudioPath()
                + ", accompanyPcmPath : " + mergeMusicInfo.getAccompayPath()
                + ", mergedFilePath : " + mergeMusicInfo.getOutputPath()
                + ", repairAudioPath: " + mRepairAudioPath
                + ", enableRepairAudio: " + mIsEnableRepairAudio);
        return true;
    }

    public boolean prepare() {
        return prepare(false, new int[0]);
    }

    /**
     * A null trackIndexes becomes an empty array, so the player always gets a non-null array.
     */
    public boolean prepare4Duet(int[] trackIndexes) {
        return prepare(true, trackIndexes == null ? new int[0] : trackIndexes);
    }

    /**
     * Creates the player on first use and, unless already prepared, wires it up. A prepared
     * controller returns true at once without redoing any step. setDataSource must have run first
     * so that mMergeMusicInfo is set.
     */
    private boolean prepare(final boolean isDuet, final int[] trackIndexes) {
        LogUtils.debug(TAG, "ffthread prepare, mIsPrepared : " + mIsPrepared);

        if (mMediaPlayer == null) {// 为空的话，马上新建
            mMediaPlayer = new RealTimeEchoPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        if (!mIsPrepared) {
            // Reinstalled on every fresh prepare because stop detaches the listener from the
            // player; the wrapper marks completion before forwarding it.
            mMediaPlayer.setPlayerStatusListener(new RealTimeEchoPlayer.PlayerStatusListener() {
                @Override
                public void onPlaying(long positionMs, long currentDuration, boolean isPlaying) {
                    if (mStatusListener != null) {
                        mStatusListener.onPlaying(positionMs, currentDuration, isPlaying);
                    }
                }

                @Override
                public void onCompletion() {
                    mIsCompleted = true;
                    if (mStatusListener != null) {
                        mStatusListener.onCompletion();
                    }
                }

                @Override
                public void onError(int what) {
                    if (mStatusListener != null) {
                        mStatusListener.onError(what);
                    }
                }
            });

            // Repair audio is added and toggled before prepare so the player is prepared with it.
            // If setDataSource fails, prepare is skipped and mIsPrepared stays false.
            if (mMediaPlayer.setDataSource(mMergeMusicInfo, 0, isDuet, trackIndexes)) {
                if (mRepairAudioPath != null) {
                    mMediaPlayer.addRepairAudioFile(mRepairAudioPath);
                    mMediaPlayer.enableRepairAudio(mIsEnableRepairAudio);
                }
                mIsPrepared = mMediaPlayer.prepare();
            }

            // Reapplies a stored offset. For example, setVocalOffset(120) called before prepare
            // moves the vocal track by 120.0 here.
            if (mVocalOffset != 0.0f) {
                mMediaPlayer.moveAudioTrack(mVocalOffset);
            }
        }

        // Reached only after a failed attempt, since an unprepared controller always tries to
        // prepare above.
        if (!mIsPrepared && mStatusListener != null) {
            mStatusListener.onError(ERROR_PREPARE_FAILED);
        }

        return mIsPrepared;
    }

    /**
     * When unprepared, falls back to the non-duet prepare, so duet playback needs prepare4Duet
     * before play. Clearing mIsCompleted lets timer updates resume after a finished run.
     */
    public void play() {
        LogUtils.debug(TAG, "ffthread play mIsPrepared : " + mIsPrepared + ", mIsPlaying : " + isPlaying());
        if (!mIsPrepared) prepare();

        if (mIsPrepared) {
            mIsCompleted = false;
            // The timer starts before the player. startPlayTimer does nothing while a timer
            // exists, so repeated play calls do not stack timers.
            startPlayTimer();
            try {
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only pauses the player; the timer keeps running and reports isPlaying false to the listener.
     */
    public void pause() {
        LogUtils.debug(TAG, "ffthread pause");
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching the listener stops late player callbacks. Clearing mIsPrepared makes the next play
     * or prepare set the player up again, reusing the same player object.
     */
    public void stop() {
        LogUtils.debug(TAG, "ffthread stop");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.setPlayerStatusListener(null);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mIsPrepared = false;
        cancelPlayTimer();
    }

    /**
     * Releases after stop. Nulling the field makes the next prepare build a new player.
     */
    public void destroy() {
        LogUtils.debug(TAG, "ffthread destroy");
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        try {
            if (mMediaPlayer != null) {
                // Example: a player at 1500 ms with mOffset 0 gives 1500. No player, or any
                // exception, yields 0.
                return mMediaPlayer.getCurrentTimeMills() + mOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public long getDuration() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration() + mOffset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Ignored unless prepared and non-null. The effect is also stored in mMergeMusicInfo, so the
     * info carries the last chosen effect.
     */
    public void setAudioEffect(AudioEffect audioEffect) {
        LogUtils.debug(TAG, "ffthread setAudioEffect type : " + audioEffect);
        if (mMediaPlayer != null && mIsPrepared && audioEffect != null) {
            mMergeMusicInfo.setAudioEffect(audioEffect);
            mMediaPlayer.setAudioEffect(audioEffect);
        }
    }

    /**
     * Same guards and storage as setAudioEffect, but the effect goes to updateAudioEffectParams
     * instead.
     */
    public void updateAudioEffect(AudioEffect audioEffect) {
        if (mMediaPlayer != null && mIsPrepared && audioEffect != null) {
            mMergeMusicInfo.setAudioEffect(audioEffect);
            mMediaPlayer.updateAudioEffectParams(audioEffect);
        }
    }

    /**
     * Volume set before prepare is dropped, not stored.
     */
    public void setAccompanyVolume(float volume) {
        LogUtils.debug(TAG, "setAccompanyVolume : " + volume);
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.setAccompanyVolume(volume);
        }
    }

    /**
     * As with the accompaniment volume, a value given while unprepared is dropped.
     */
    public void setChordVolume(float volume) {
        LogUtils.debug(TAG, "setChordVolume : " + volume);
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.setChordVolume(volume);
        }
    }

    /**
     * The long offset is kept as a float. It is applied now if prepared, and otherwise on the next
     * prepare.
     */
    public void setVocalOffset(long offset) {
        LogUtils.debug(TAG, "ffthread setVocalOffset offset : " + offset);
        mVocalOffset = offset;

        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.moveAudioTrack(offset);
        }
    }

    /**
     * Seeks requested before prepare are ignored.
     */
    public void seekToPosition(long positionMs) {
        LogUtils.debug(TAG, "ffthread seekToPosition positionMs : " + positionMs);
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekToPosition(positionMs);
        }
    }

    /**
     * Returns -1 when unprepared or when the path is null, otherwise the player's result. Only a
     * non-null path replaces the stored one.
     */
    public int addRepairAudioFile(String repairAudioPath) {
        LogUtils.debug(TAG, "ffthread addRepairAudioFile : " + repairAudioPath);
        int result = -1;

        if (mMediaPlayer != null && mIsPrepared) {
            if (repairAudioPath != null) {
                mRepairAudioPath = repairAudioPath;
                result = mMediaPlayer.addRepairAudioFile(mRepairAudioPath);
            }
        }

        return result;
    }

    /**
     * Returns -1 when unprepared, and then the flag is not stored either. Otherwise it stores the
     * flag and returns the player's result.
     */
    public int enableRepairAudio(boolean enable) {
        LogUtils.debug(TAG, "ffthread enableRepairAudio : " + enable);
        int result = -1;

        if (mMediaPlayer != null && mIsPrepared) {
            mIsEnableRepairAudio = enable;
            result = mMediaPlayer.enableRepairAudio(mIsEnableRepairAudio);
        }

        return result;
    }

    /**
     * Returns true only when prepare succeeds, after play has started the timer and the player.
     */
    private boolean doStartPlay() {
        boolean isStarted = false;
        if (prepare()) {
            play();
            isStarted = true;
        }
        return isStarted;
    }

    /**
     * The task runs on the Timer thread every 40 ms, starting at once, so onPlaying calls arrive
     * off the caller's thread.
     */
    private void startPlayTimer() {
        if (mTimer == null || mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // After completion, updates stop until play clears mIsCompleted.
                    if (mStatusListener != null && !mIsCompleted) {
                        mStatusListener.onPlaying(getCurrentPosition(), getDuration(), isPlaying());
                    }

                }
            };
            mTimer.schedule(mTimerTask, 0, 40);
        }
    }

    /**
     * Both timer and task are cancelled and cleared so the next startPlayTimer sees null and
     * builds fresh ones, because a cancelled Timer cannot be rescheduled.
     */
    private void cancelPlayTimer() {
        LogUtils.debug(TAG, "cancelMergeTimer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
