/*
 * Formats word lyric entries into display lines. Each entry's text and second text are wrapped to
 * the maximum width and followed by an empty spacer line one unit wide, while other entries go to
 * the inherited line formatting. Wrapped continuation pieces get duration 1. setAdjustLineTime
 * walks back over such pieces, blank lines and lines sharing an adjusted time stamp, then resets
 * the line index.
 */
package com.sl.whale.component.ttpod;

import android.text.TextUtils;

/**
 * 字歌词格式化器
 */
public class WordLyricFormatter extends LineLyricFormatter {

    public WordLyricFormatter(LyricData data, int textSize, OnMeasureTextListener c) {
        super(data, textSize, c);
    }

    @Override
    protected void formatItem(LyricItem item, int index) {
        if (item instanceof WordLyricItem) {
            final WordLyricItem wordItem = (WordLyricItem) item;
            final String text = wordItem.getText();
            final String subText = wordItem.getSubText();
            final long timeStamp = wordItem.getTimeStamp();
            final int duration = wordItem.getDuration();
            final boolean scrollBkg = wordItem.isScrollBkg();
            final int presetTextSize = wordItem.getPresetTextSize();
            addWrappedLine(text, timeStamp, duration, index, scrollBkg, false, presetTextSize);
            // The second text starts where the main text ends, has duration 0 and is measured with
            // the translate measurer.
            addWrappedLine(subText, timeStamp + duration, 0, index, scrollBkg, true, presetTextSize);
            // A blank spacer line with width 1 closes the entry.
            addLine("", timeStamp + duration, 0, index, 1, scrollBkg, presetTextSize);
        } else if (item instanceof LyricItem) {
            super.formatItem(item, index);
        }
    }

    /**
     * 文字宽度超出最大宽度时拆分成多行添加
     */
    private void addWrappedLine(String text, long timeStamp, int duration, int index, boolean scrollBkg, boolean translate, int presetTextSize) {
        // Null text is treated as empty, which fits and yields a single line.
        text = text == null ? "" : text;
        final int textWidth = translate ? measureListener.onTranslateMeasureText(text) : measureListener.onMeasureText(text);
        if (textWidth <= maxWidth) {
            addLine(text, timeStamp, duration, index, textWidth, scrollBkg, presetTextSize);
            return;
        }
        // Example: width 500 against max 300 gives 1.67, so the half break index is used; above 2
        // the other break index is used.
        float multiple = (float) textWidth / maxWidth;
        long tm = timeStamp + duration;
        int count = 0;
        while (true) {
            count++;
            final int j;
            if (multiple <= 2) {
                j = getHalfBreakIndex(text);
            } else {
                j = getBreakIndex(text);
            }
            final String s = text.substring(0, j);
            text = text.substring(j).trim();
            final int sW = translate ? measureListener.onTranslateMeasureText(s) : measureListener.onMeasureText(s);
            final int rW = translate ? measureListener.onTranslateMeasureText(text) : measureListener.onMeasureText(text);
            // Only the first piece keeps the entry's time stamp and duration; later pieces and the
            // final remainder start at the entry's end with duration 1.
            if (count == 1) {
                addLine(s, timeStamp, duration, index, sW, scrollBkg, presetTextSize);
            } else {
                addLine(s, tm, 1, index, sW, scrollBkg, presetTextSize);
            }
            if (rW <= maxWidth) {
                addLine(text, tm, 1, index, rW, scrollBkg, presetTextSize);
                break;
            } else {
                // The ratio is recomputed from the trimmed remainder, so the next pass picks its
                // break rule again.
                multiple = (float) rW / maxWidth;
            }
        }
    }

    @Override
    public int setAdjustLineTime(long targetTime) {
        int index = LyricIndexFinder.findIndex(lines, targetTime);
        // An index of 0, or one outside the list, skips the walk and is passed to resetLineIndex
        // unchanged.
        if (index > 0 && lines.size() > index) {
            for (int i = index; i > 0; i--) {
                boolean hasArrow = false;
                // 清理虚词索引
                if (lines.get(i).getOffsetAdjustTimeStamp() == lines.get(i - 1).getOffsetAdjustTimeStamp() && lines.get(i - 1).getDuration() > 1) {
                    index = i - 1;
                    hasArrow = true;
                }
                if (index > 1 && ( lines.get(index).getOffsetAdjustTimeStamp() == lines.get(index - 2).getOffsetAdjustTimeStamp() && lines.get(index - 2).getDuration() > 1)) {
                    index = i - 2;
                    hasArrow = true;
                }
                if (index > 0 && lines.get(index).getDuration() == 1) {
                    index = i - 1;
                    hasArrow = true;
                }
                // 跳过空行
                if (index > 0 && TextUtils.isEmpty(lines.get(index).getText())) {
                    index = i - 1;
                    hasArrow = true;
                }
                // The walk stops at the first line where no rule moved the index.
                if (!hasArrow) {
                    break;
                }
            }
        }

        resetLineIndex(index);// 校正时间之后需要重置歌词索引
        return index;
    }
}
