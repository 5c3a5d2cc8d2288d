/*
 * Lyric item that adds a second text, read through getSubText.
 */
package com.sl.whale.component.ttpod;

/**
 * 字歌词条目
 */
public class WordLyricItem extends LyricItem {

    private String subText;

    public String getSubText() {
        return subText;
    }
}
