/*
 * Chooses a lyric formatter by display style and builds the formatted lyric from this data: style
 * 1 uses the word formatter, and styles 2 and 3 use the line formatter.
 */
package com.sl.whale.component.ttpod;

/**
 * 歌词格式化分发器
 */
public class LyricFormatDispatcher extends LyricData {

    /**
     * @param type     歌词样式
     * @param textSize 文字大小
     * @param c        文字处理对象
     */
    @Override
    public FormattedLyric format(int type, int textSize, OnMeasureTextListener c) {
        FormattedLyric lyric = null;
        // Any other style matches no case, so format returns null.
        switch (type) {
            case 1:
                lyric = new WordLyricFormatter(this, textSize, c).build();
                break;
            case 2:
                lyric = new LineLyricFormatter(this, textSize, c).build();
                break;
            case 3:
                lyric = new LineLyricFormatter(this, textSize, c).build();
                break;
        }
        return lyric;
    }

    protected LyricFormatDispatcher() {
        super(null);
    }
}
