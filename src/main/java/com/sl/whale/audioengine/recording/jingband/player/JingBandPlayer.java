package com.sl.whale.audioengine.recording.jingband.player;

import com.sl.whale.audioengine.recording.jingband.model.ChordParam;
import com.sl.whale.audioengine.recording.jingband.model.EngineParam;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;

/**
 * The accompaniment player of a Jing band recording: it builds the band's playback from the
 * engine and song parameters and plays it with chords, notes and the guide melody.
 */
public interface JingBandPlayer {

    void setJingBandPlayerListener(JingBandPlayerListener listener);

    void init();

    void setDataSource(EngineParam engineParam, SongParam song);

    void setChordParams(ChordParam chordParam);

    void changeChordParams(ChordParam chordParam);

    void prepare();

    void start();

    void pause();

    void resume();

    void stop();

    void destroy();

    void seek(long positionMs);

    boolean isPlaying();

    int getPlayPositionMs();

    void setGuideMelody(boolean isGuide);

    long getTotalDuration();

    long getBarTimeMs();

    int getMeterNum();

    long switchPlayModeList(int newMode, int oldMode);

    void playAudioNote(String audioNoteKey);

    void setAccompanyVolume(float volume);

    void setChordVolume(float volume);
}
