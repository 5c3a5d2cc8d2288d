package com.sl.whale.component.ttpod;

/**
 * One item of a lyric file as read: a timed line of text.
 */
public class LyricItem extends Sentence {

    public LyricItem() {
    }

    public void setStartTime(long startTime) {
        this.timeStamp = startTime;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
