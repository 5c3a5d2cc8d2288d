package com.sl.whale.component.ttpod;

/**
 * Lays a lyric out line by line: each item becomes one line, or several when its text is wider
 * than the view (split at a space or, for text without spaces, between characters).
 */
public class LineLyricFormatter extends FormattedLyric {

    protected final LyricData data;
    protected final OnMeasureTextListener measureListener;
    protected final int maxWidth;

    public LineLyricFormatter(LyricData data, int textSize, OnMeasureTextListener c) {
        super(textSize);
        this.data = data;
        this.measureListener = c;
        int width = c != null ? c.getMaxWidth() : 0;
        this.maxWidth = width > 0 ? width : Integer.MAX_VALUE;
    }

    /** Formats every item and returns the lines. */
    public FormattedLyric build() {
        lines.clear();
        if (data != null) {
            int index = 0;
            for (LyricItem item : data.getItems()) {
                formatItem(item, index++);
            }
        }
        resetLineIndex(0);
        return this;
    }

    protected void formatItem(LyricItem item, int index) {
        String text = item.getText() == null ? "" : item.getText();
        int width = measure(text);
        if (width <= maxWidth || text.length() < 2) {
            addLine(text, item.getTimeStamp(), item.getDuration(), index, width, item.isScrollBkg(), item.getPresetTextSize());
            return;
        }
        // the first piece keeps the item's time, the following ones continue it with duration 1
        long end = item.getTimeStamp() + item.getDuration();
        boolean first = true;
        while (text.length() > 0) {
            int w = measure(text);
            if (w <= maxWidth || text.length() < 2) {
                addLine(text, first ? item.getTimeStamp() : end, first ? item.getDuration() : 1, index, w,
                        item.isScrollBkg(), item.getPresetTextSize());
                break;
            }
            int j = getBreakIndex(text);
            String piece = text.substring(0, j);
            addLine(piece, first ? item.getTimeStamp() : end, first ? item.getDuration() : 1, index, measure(piece),
                    item.isScrollBkg(), item.getPresetTextSize());
            text = text.substring(j).trim();
            first = false;
        }
    }

    private int measure(String text) {
        return measureListener != null ? measureListener.onMeasureText(text) : text.length();
    }

    protected void addLine(String text, long timeStamp, int duration, int index, int width, boolean scrollBkg, int presetTextSize) {
        Sentence line = new Sentence(text, timeStamp, duration, index, width, scrollBkg, presetTextSize);
        line.setOffset(getOffset());
        lines.add(line);
    }

    /** Where to split text in two: the space nearest the middle, else the middle. */
    protected int getHalfBreakIndex(String text) {
        int middle = text.length() / 2;
        for (int d = 0; d < middle; d++) {
            if (middle - d > 0 && text.charAt(middle - d) == ' ') {
                return middle - d;
            }
            if (middle + d < text.length() - 1 && text.charAt(middle + d) == ' ') {
                return middle + d;
            }
        }
        return Math.max(1, middle);
    }

    /** The longest start of text that fits maxWidth, ending before a space when there is one. */
    protected int getBreakIndex(String text) {
        int fit = 1;
        for (int i = 1; i <= text.length(); i++) {
            if (measure(text.substring(0, i)) > maxWidth) {
                break;
            }
            fit = i;
        }
        if (fit < text.length()) {
            int space = text.lastIndexOf(' ', fit);
            if (space > 0) {
                return space;
            }
        }
        return Math.max(1, fit);
    }
}
