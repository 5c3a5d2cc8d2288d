package com.sl.whale.component.ttpod;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one lyric file, in time order, and the layout of them into display lines.
 */
public class LyricData extends Lyric {

    public static final int TYPE_WORD = 1;
    public static final int TYPE_LINE = 2;

    private final String filePath;
    private final ArrayList<LyricItem> items = new ArrayList<>();

    public LyricData(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public ArrayList<LyricItem> getItems() {
        return items;
    }

    /** The items as display lines, for the list views. */
    public List<LyricItem> getLyricLines() {
        return items;
    }

    @Override
    public List<? extends Sentence> getSentences() {
        return items;
    }

    /**
     * Lays the items out into lines that fit the view: type 1 word lyric (with translations), 2 or
     * 3 line lyric. Returns null for an unknown type.
     */
    public FormattedLyric format(int type, int textSize, OnMeasureTextListener c) {
        if (type == TYPE_WORD) {
            return new WordLyricFormatter(this, textSize, c).build();
        }
        if (type == TYPE_LINE || type == 3) {
            return new LineLyricFormatter(this, textSize, c).build();
        }
        return null;
    }
}
