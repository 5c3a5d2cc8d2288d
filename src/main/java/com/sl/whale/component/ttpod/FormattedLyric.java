package com.sl.whale.component.ttpod;

import java.util.ArrayList;
import java.util.List;

/**
 * A lyric laid out into display lines, with the index of the line being shown.
 */
public class FormattedLyric {

    protected final ArrayList<Sentence> lines = new ArrayList<>();
    protected final int textSize;
    private int lineIndex;
    private long offset;

    public FormattedLyric(int textSize) {
        this.textSize = textSize;
    }

    public List<Sentence> getLines() {
        return lines;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    protected void resetLineIndex(int index) {
        lineIndex = Math.max(0, Math.min(index, lines.size() - 1));
    }

    /** Shifts every line by offset ms. */
    public void setOffset(long offset) {
        this.offset = offset;
        for (Sentence line : lines) {
            line.setOffset(offset);
        }
    }

    public long getOffset() {
        return offset;
    }

    /** Moves the current line to the one showing at targetTime (ms) and returns its index. */
    public int setAdjustLineTime(long targetTime) {
        int index = LyricIndexFinder.findIndex(lines, targetTime);
        resetLineIndex(index);
        return index;
    }
}
