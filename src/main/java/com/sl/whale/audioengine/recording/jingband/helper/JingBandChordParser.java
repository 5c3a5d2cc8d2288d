/*
 * Wraps two native chord parsers behind Java methods, and the static initializer loads the
 * engine's native libraries before any native call. parseChords yields a song folder's chord
 * table. parseChordInfos yields the timed chord sequence with each end moved earlier.
 * getChordByChordName searches such a table by name.
 */
package com.sl.whale.audioengine.recording.jingband.helper;

import com.sl.whale.audioengine.AudioEngineInstance;
import com.sl.whale.audioengine.recording.jingband.model.Chord;
import com.sl.whale.audioengine.recording.jingband.model.ChordInfo;
import com.sl.whale.audioengine.recording.jingband.model.SongParam;

import java.util.ArrayList;

public class JingBandChordParser {

    /**
     * Taken off every ChordInfo end, so an end of 4.0 becomes 3.8.
     */
    private static final float CHORD_STOP_TIME_CORRECT_DURATION = 0.2f;

    static {
        AudioEngineInstance.loadLibrariesOnce();
    }

    /**
     * 解析整个歌曲的和弦信息
     */
    public ArrayList<Chord> parseChords(String songConfFolder) {
        return nativeParseChords(songConfFolder);
    }

    /**
     * 解析和弦信息列表
     */
    public ArrayList<ChordInfo> parseChordInfos(SongParam songParam) {
        return parseChordInfos(songParam, false);
    }

    /**
     * 解析和弦信息列表，每个和弦的结束时间提前 CHORD_STOP_TIME_CORRECT_DURATION
     */
    public ArrayList<ChordInfo> parseChordInfos(SongParam songParam, boolean beatIsInArray) {
        ArrayList<ChordInfo> chordInfos = nativeParseChordInfos(songParam, beatIsInArray);

        for (int i = 0; i < chordInfos.size(); i++) {
            // Edits the returned objects in place, so the caller's list holds the shortened ends.
            chordInfos.get(i).end = chordInfos.get(i).end - CHORD_STOP_TIME_CORRECT_DURATION;
        }
        return chordInfos;
    }

    /**
     * 通过和弦名字获取和弦详细信息
     */
    public Chord getChordByChordName(String chordName, ArrayList<Chord> chordList) {
        Chord chord = null;
        // Null entries are skipped, the first equal name wins, and no match gives null.
        for (int i = 0; i < chordList.size(); i++) {
            chord = chordList.get(i);
            if (chord != null) {
                if (chord.name.equals(chordName)) {
                    return chord;
                }
            }
        }
        return null;
    }

    private native ArrayList<Chord> nativeParseChords(String chordPath);

    private native ArrayList<ChordInfo> nativeParseChordInfos(SongParam songParam, boolean beatIsInArray);
}
