/*
 * Process-wide singleton that implements both the player and recorder service interfaces over one
 * OboeRecorder, so a single native session plays the accompaniment and records the voice. An
 * integer state gates calls: 0 before init, 1 after init, 2 while a source is set up, 3 prepared,
 * 4 started, 5 paused, 7 stopped. setAudioDataSourceFromPosition or initMetaData must reach state
 * 3 before start has any effect; pause needs 4, and stop accepts 2 through 6. Methods become
 * no-ops or return defaults while the recorder is null, and the duet and pitch methods only log.
 */
package com.sl.whale.audioengine.audiorecorder;

import android.content.Context;

import com.sl.whale.audioengine.recording.exception.AudioConfigurationException;
import com.sl.whale.audioengine.recording.service.MusicSourceFlag;
import com.sl.whale.audioengine.recording.service.PlayerService;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.common.LogUtils;

public class OboeService implements PlayerService, RecorderService {

    public static final int AUDIO_API_UNSPECIFIED = 0;
    public static final int AUDIO_API_OPENSLES    = 1;
    public static final int AUDIO_API_AAUDIO      = 2;
    private static final String TAG = "OboeService";
    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's
     * class-initialization rules make that creation happen once.
     */
    private static class SingletonHolder {
        private static final OboeService instance = new OboeService();
    }

    private OboeRecorder mOboeRecorder;

    private int mState;
    /**
     * 0 means unset; only a nonzero value is reapplied to the native side before each prepare.
     */
    private int mAudioApi;

    public static OboeService getInstance() {
        return SingletonHolder.instance;
    }

    private OboeService() {
        mState = 0;
        mAudioApi = 0;
    }

    /**
     * Only the first call creates the recorder; a later call with another Context does nothing.
     */
    public void init(Context context) {
        if (mOboeRecorder == null) {
            mOboeRecorder = new OboeRecorder(context);
            setState(1);
        }
    }

    private void setState(int state) {
        mState = state;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {

    }

    @Override
    public boolean setAudioDataSourceFromPosition(String accompanyPath, long startPos, long endPos) {
        LogUtils.debug(TAG, "ffthread setAudioDataSourceFromPosition path : " + accompanyPath +
                ", startTimeMillis : " + startPos +
                ", endTimeMillis : " + endPos);

        // Forwards with an empty original-song path.
        return setAudioDataSourceFromPosition(accompanyPath, "", startPos, endPos);
    }

    @Override
    public boolean setAudioDataSourceFromPosition(String accompanyPath, String songPath, long startPos, long endPos) {
        LogUtils.debug(TAG, "ffthread setAudioDataSourceFromPosition path : " + accompanyPath +
                ", originalSongPath : " + songPath +
                ", startTimeMillis : " + startPos +
                ", endTimeMillis : " + endPos + ", mState : " + mState);

        // Setting 2 here means the check below always sees a state other than 3, so prepare runs
        // on every call; the result is true only when native prepare returned 0.
        setState(2);
        if (mOboeRecorder != null) {
            mOboeRecorder.setAccompanyFilePath(accompanyPath, songPath);
        }

        if (mOboeRecorder != null && mAudioApi != 0) {
            mOboeRecorder.native_setAudioApi(mAudioApi);
        }
        if (mState != 3 && mOboeRecorder != null && mOboeRecorder.prepare(startPos, endPos) == 0) {
            setState(3);
        }

        return mState == 3;
    }

    @Override
    public boolean setDuetAudioDataSourceFromPosition(String vocalPath, String accompanyPath, long startPos, long endPos, int fadeInVolume, int fadeOutVolume) {
        LogUtils.debug(TAG, "setDuetAudioDataSourceFromPosition Do Nothing");
        return false;
    }

    @Override
    public int getAccompanySampleRate() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mState == 4;
    }

    @Override
    public long seekToPosition(long position,long startPosition) {
        long msec = 0;
        if (mOboeRecorder != null) {
            // Moves to state 4 whenever a recorder exists, whatever the state was before the seek;
            // only position is passed to the native side.
            msec = mOboeRecorder.native_seekToPlayPosition(position);
            setState(4);
        }

        return msec;
    }

    public boolean isPaused() {
        return mState == 5;
    }

    @Override
    public void setMusicSourceFlag(MusicSourceFlag flag) {
        if (mOboeRecorder != null) {
            // Sends the enum's ordinal, so reordering the MusicSourceFlag constants changes the
            // mode the native side receives.
            mOboeRecorder.setAccompanyMode(flag.ordinal());
        }
    }

    @Override
    public int getPlayerCurrentTimeMills() {
        int msec = mOboeRecorder != null? (int)mOboeRecorder.native_getCurrentPlayTimeMillis() : 0;
        return msec;
    }

    @Override
    public void setVolume(float leftVolume,float rightVolume) {
        if (mOboeRecorder != null) {
            mOboeRecorder.native_setAccVolume(leftVolume, rightVolume);
        }
    }


    @Override
    public void setEarphoneVolume(float ratio) {
        if (mOboeRecorder != null) {
            mOboeRecorder.native_setEarphoneVolume(ratio);
        }
    }

    @Override
    public void setAudioApi(int audioApi) {
        mAudioApi = audioApi;
        if(mOboeRecorder != null) {
            mOboeRecorder.native_setAudioApi(audioApi);
        }
    }

    @Override
    public void initMetaData() throws AudioConfigurationException {
        setState(2);
        if (mOboeRecorder != null && mAudioApi != 0) {
            mOboeRecorder.native_setAudioApi(mAudioApi);
        }
        // Prepares from 0 with an end of -1; unlike the data-source variant, a failure only leaves
        // state 2 and nothing is thrown or returned.
        if (mState != 3 && mOboeRecorder != null && mOboeRecorder.prepare(0, -1) == 0) {
            setState(3);
        }

    }

    @Override
    public boolean initAudioRecorderProcessor() {
        return true;
    }

    @Override
    public boolean initDuetAudioRecorderProcessor() {
        return true;
    }

    @Override
    public void destroyAudioRecorderProcessor() {

    }

    @Override
    public double getRecordVolume() {
        double dB = mOboeRecorder != null? mOboeRecorder.getCurrentDb() : 0;

        // Truncates toward zero before widening back to double, so -12.7 dB reports -12.0.
        return (int)dB;
    }

    @Override
    public void start() {
        LogUtils.debug(TAG, "start mState : " + mState);
        // Start is allowed from prepared or paused; the state becomes 4 only when native start
        // returns 0 and otherwise stays as it was.
        if (mState == 3 || mState == 5) {
            doStart();
        }
    }

    private void doStart() {
        if (mOboeRecorder != null && mOboeRecorder.start() == 0) {
            setState(4);
        }
    }

    @Override
    public void pause() {
        if(mState == 4){
            this.doPause();
        }
    }

    private void doPause() {

        if (mOboeRecorder != null && mOboeRecorder.pause() == 0) {
            setState(5);
        }

    }

    @Override
    public void stop() {
        LogUtils.debug(TAG, "stop mState : " + mState);
        // Stop from state 0, 1 or 7 is ignored, so a repeated stop does nothing.
        if (mState == 2 || mState == 3 || mState == 4 || mState == 5 || mState == 6) {
            doStop();
        }
    }

    private void doStop() {
        if (mOboeRecorder != null) {
            mOboeRecorder.stop();
            setState(7);
        }
    }

    @Override
    public int getSampleRate() {
        // Returns 48000 before init, matching the recording file rate.
        return mOboeRecorder != null? mOboeRecorder.getRecorderSampleRate() : 48000;
    }

    @Override
    public boolean isStart() {
        return mState == 4;
    }

    @Override
    public void setAccompanyPitch(int pitch) {
        LogUtils.debug(TAG, "setAccompanyPitch Do Nothing");
    }

    @Override
    public void singByMe() {
        LogUtils.debug(TAG, "singByMe Do Nothing");
    }

    @Override
    public void singByOther() {
        LogUtils.debug(TAG, "singByOther Do Nothing");
    }

    @Override
    public void singByTogether() {
        LogUtils.debug(TAG, "singByTogether Do Nothing");
    }

    @Override
    public void enableInEarMonitoring(boolean on) {
        LogUtils.debug(TAG, "enableInEarMonitoring on : " + on);
        if (mOboeRecorder != null) {
            mOboeRecorder.enableInEarMonitoring(on);
        }

    }
}
