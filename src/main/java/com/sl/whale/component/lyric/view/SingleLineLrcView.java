/*
 * Shows the lyric sentence being sung at the current playback time, wrapping it over several rows
 * when it is wider than the view. A caller passes sentences to dataInit, then calls
 * updateCurrentTime repeatedly. That method picks the current sentence, splits its text into
 * width-fitting pieces in mCurrentLrcTexts and invalidates. onDraw then paints those pieces
 * downward from mid-height, and after stop it draws nothing.
 */
package com.sl.whale.component.lyric.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.sl.whale.component.lyric.model.LrcSentence;
import com.sl.whale.component.lyric.model.LrcWord;
import com.selvanix.music.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleLineLrcView extends View {
    private static final int LRC_FONT_SIZE = DensityUtil.spToPx(28.0f);
    private static final int LRC_TEXT_VERTICAL_SPACE = DensityUtil.dpToPx(9.0f);
    private static final int HIGH_LIGHT_FONT_COLOR = Color.argb(0xff, 0xff, 0xff, 0xff);

    private TextPaint mCurrentPaint;

    private List<LrcSentence> mLrcSentences = null;

    private long mStartSingTime = 0;

    private int mCurrentLineIndex = -1;

    private int mLrcPositionX = 0;
    private int mLrcPositionY = 0;
    private int mLrcTextHeight = 0;

    private ArrayList<String> mCurrentLrcTexts = new ArrayList<String>();
    private boolean isSinging = false;

    public SingleLineLrcView(Context context) {
        super(context);
        init();
    }

    public SingleLineLrcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (mCurrentPaint == null) {
            mCurrentPaint = new TextPaint();
            mCurrentPaint.setTextSize(LRC_FONT_SIZE);
            mCurrentPaint.setColor(HIGH_LIGHT_FONT_COLOR);
            mCurrentPaint.setAntiAlias(true);
            // Row pitch for wrapped pieces: onDraw moves the baseline down by font size plus
            // spacing after each piece.
            mLrcTextHeight = LRC_FONT_SIZE + LRC_TEXT_VERTICAL_SPACE;
        }
    }

    public void dataInit(List<LrcSentence> sentences, int startSingTime) {
        mLrcSentences = sentences;
        mStartSingTime = startSingTime;
        // The startSingTime argument is kept only for an empty or null list; otherwise the first
        // sentence's start replaces it and drawing is enabled.
        if (mLrcSentences != null && mLrcSentences.size() > 0) {
            mStartSingTime = mLrcSentences.get(0).getStart();
            isSinging = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLrcSentences == null || mLrcSentences.isEmpty()) {
            return;
        }

        if (!isSinging) {
            return;
        }
        // The first piece's baseline sits at mid-height and later pieces go below it, so long text
        // grows downward only.
        mLrcPositionY = getHeight() / 2;

        for (String text : mCurrentLrcTexts) {
            canvas.drawText(text, mLrcPositionX, mLrcPositionY, mCurrentPaint);
            mLrcPositionY += mLrcTextHeight;
        }
    }

    public void updateCurrentTime(long currentTime) {
        // A zero width means the view is not laid out yet, and wrapping would have no width to
        // measure against.
        if (mLrcSentences == null || mLrcSentences.isEmpty() || getWidth() == 0) {
            return;
        }

        // Times before the first sentence's start are clamped to it, so the first sentence is
        // chosen early.
        long sungMilliSeconds = Math.max(currentTime, mStartSingTime);
        // Defaults to past the end: with last-word stops of 1000 and 2500, time 3000 matches
        // nothing, gives index 2, and the return below keeps the last line shown.
        int newLineIndex = mLrcSentences.size();

        for (int i = 0; i < mLrcSentences.size(); i++) {
            LrcSentence lrcSentence = mLrcSentences.get(i);
            // A sentence stays current until its final word stops, so time 1200 with stops 1000
            // and 2500 picks index 1.
            if (sungMilliSeconds < ((LrcWord) lrcSentence.getWords().get(lrcSentence.getWords().size() - 1)).getStop()) {
                newLineIndex = i;
                break;
            }
        }

        // Text is rebuilt and redrawn only when the sentence changes, not on every tick.
        if (mCurrentLineIndex != newLineIndex) {
            if (newLineIndex < mLrcSentences.size()) {
                mCurrentLineIndex = newLineIndex;
            } else {
                return;
            }

            mCurrentLrcTexts.clear();
            String lrcText = mLrcSentences.get(mCurrentLineIndex).getFullText();
            float textWidth = mCurrentPaint.measureText(lrcText);

            if (textWidth > getWidth()) {
                // Break the line into pieces that fit the view width
                int start = 0;
                int end = lrcText.length() - 1;
                // Shrinks end one character at a time until start..end fits, stores that piece,
                // then keeps the remainder whole if it fits or wraps it again.
                while (textWidth > getWidth()) {
                    textWidth = mCurrentPaint.measureText(lrcText, start, end);
                    if (textWidth > getWidth()) {
                        end--;
                    } else {
                        mCurrentLrcTexts.add(lrcText.substring(start, end));
                        start = end;
                        end = lrcText.length();
                        textWidth = mCurrentPaint.measureText(lrcText, start, end);
                        if (textWidth <= getWidth()) {
                            mCurrentLrcTexts.add(lrcText.substring(start, end));
                            break;
                        }
                    }
                }
            } else {
                mCurrentLrcTexts.add(lrcText);
            }

            invalidate();
        }
    }

    public void stop() {
        isSinging = false;
    }
}
