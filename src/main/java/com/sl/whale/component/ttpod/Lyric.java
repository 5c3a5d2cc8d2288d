package com.sl.whale.component.ttpod;

import java.util.List;

/**
 * A lyric as a list of timed lines in time order.
 */
public abstract class Lyric {

    public abstract List<? extends Sentence> getSentences();

    /** The line showing at time (ms), or -1 before the first line. */
    public int findSentenceIndex(long time) {
        return LyricIndexFinder.find(getSentences(), time);
    }
}
