/*
 * Specializes CommonRecordingStudio for duet singing. At setup the recorder uses the duet
 * processor with in-ear monitoring off, and the player loads the accompaniment together with the
 * original song, using the pitch level and start time set by setDuetParams. The three sing methods
 * switch who sings on both the recorder and the player service, skipping whichever service is
 * null.
 */
package com.sl.whale.audioengine.recording.duet;

import android.content.Context;

import com.sl.whale.audioengine.recording.CommonRecordingStudio;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.exception.InitPlayerFailException;
import com.sl.whale.audioengine.recording.exception.InitRecorderFailException;
import com.sl.whale.audioengine.recording.exception.RecordingStudioException;
import com.sl.whale.audioengine.recording.service.PlayerService;

public class DuetRecordingStudio extends CommonRecordingStudio {

    private static final String TAG = "DuetRecordingStudio";

    private int mDuetMaterialPitchLevel;
    private int mDuetMaterialStartTimeMillis;

    public DuetRecordingStudio(Context context, RecordingImplType recordingImplType, boolean useLowLatencyIfPossible) {
        super(context, recordingImplType, useLowLatencyIfPossible);
    }

    /**
     * Takes effect only if called before initializePlayer, which reads both fields; if it is never
     * called, both stay 0.
     */
    public void setDuetParams(int duetMaterialPitchLevel, int duetMaterialStartTimeMillis) {
        mDuetMaterialPitchLevel = duetMaterialPitchLevel;
        mDuetMaterialStartTimeMillis = duetMaterialStartTimeMillis;
    }

    @Override
    protected void initializeRecorder() throws RecordingStudioException {
        mRecorderService.initMetaData();
        // A false return aborts setup with InitRecorderFailException, after initMetaData has
        // already run.
        boolean ret = mRecorderService.initDuetAudioRecorderProcessor();
        if (!ret) {
            throw new InitRecorderFailException();
        }
        // Monitoring starts off; singByMe and singByTogether later set it from
        // mEnableInEarMonitoring.
        mRecorderService.enableInEarMonitoring(false);
    }

    @Override
    protected void initializePlayer(long startPositionMillis, long expectedDurationMillis) throws RecordingStudioException {
        boolean ret = false;

        // A null or blank original song path leaves ret false, so setup fails with
        // InitPlayerFailException instead of playing the accompaniment alone.
        if (mOriginalSongPath != null && mOriginalSongPath.trim().length() > 0) {
            // 双声伴奏和原唱一起
            ret = mPlayerService.setDuetAudioDataSourceFromPosition(mAccompanyPath, mOriginalSongPath, startPositionMillis, expectedDurationMillis, mDuetMaterialPitchLevel, mDuetMaterialStartTimeMillis);
        }
        
        if (!ret) {
            throw new InitPlayerFailException();
        }

        mPlayerService.setMusicSourceFlag(mMusicSourceFlag);

        mPlayerService.setOnCompletionListener(new PlayerService.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The flag lets repeated completion events reach the listener only once while it
                // stays true.
                if (!mCompleteCallbackFlag) {
                    mCompleteCallbackFlag = true;
                    if (mRecordingListener != null) {
                        mRecordingListener.onCompletion();
                    }
                }
            }
        });
    }

    public void singByMe() {
        if (mRecorderService != null) {
            mRecorderService.singByMe();
            mRecorderService.enableInEarMonitoring(mEnableInEarMonitoring);
        }

        if (mPlayerService != null) {
            mPlayerService.singByMe();
        }
    }

    public void singByOther() {
        if (mRecorderService != null) {
            mRecorderService.singByOther();
            // Monitoring is forced off while the other part sings, whatever mEnableInEarMonitoring
            // holds.
            mRecorderService.enableInEarMonitoring(false);
        }

        if (mPlayerService != null) {
            mPlayerService.singByOther();
        }
    }

    public void singByTogether() {
        if (mRecorderService != null) {
            mRecorderService.singByTogether();
            mRecorderService.enableInEarMonitoring(mEnableInEarMonitoring);
        }

        if (mPlayerService != null) {
            mPlayerService.singByTogether();
        }
    }
}
