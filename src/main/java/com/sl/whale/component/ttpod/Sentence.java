package com.sl.whale.component.ttpod;

/**
 * One timed line of a lyric: its text, start time and duration in ms. A formatted line also
 * knows the item it came from, its measured width and its time after the lyric's offset.
 */
public class Sentence {

    protected String text = "";
    protected long timeStamp;
    protected int duration;
    private int index;
    private int width;
    private boolean scrollBkg;
    private int presetTextSize;
    private long offset;

    public Sentence() {
    }

    public Sentence(String text, long timeStamp, int duration, int index, int width, boolean scrollBkg, int presetTextSize) {
        this.text = text == null ? "" : text;
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.index = index;
        this.width = width;
        this.scrollBkg = scrollBkg;
        this.presetTextSize = presetTextSize;
    }

    public String getText() {
        return text;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getDuration() {
        return duration;
    }

    /** The end of the line, in ms. */
    public long getEndTime() {
        return timeStamp + duration;
    }

    /** The index of the lyric item this line was formatted from. */
    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public boolean isScrollBkg() {
        return scrollBkg;
    }

    public int getPresetTextSize() {
        return presetTextSize;
    }

    /** The start time shifted by the lyric's offset (a positive offset shows the line earlier). */
    public long getOffsetAdjustTimeStamp() {
        return timeStamp - offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "[" + timeStamp + "+" + duration + "]" + text;
    }
}
