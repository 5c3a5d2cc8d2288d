/*
 * Draws word-by-word lyrics: a caller passes sentences to dataInit, then feeds playback positions
 * to updateCurrentTime, which finds the sentence being sung and starts a vertical Scroller move of
 * one row height per sentence. onDraw renders a window of rows around that sentence. The current
 * row is painted as two clipped copies, so a highlight colour sweeps across it word by word, and
 * it slides sideways with a ValueAnimator when it is wider than the view. computeScroll both moves
 * the view and drives mHighLightFontScaleFactor, which grows the new current line and shrinks the
 * previous one. Before the first sentence starts, up to four countdown dots are drawn, optionally
 * advanced by their own animator. Drawing relies on mutable state set per row and read by the
 * helpers: rowY, isFirstOrLastLine and one shared TextPaint.
 */
package com.sl.whale.component.lyric.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.sl.whale.common.util.ScreenUtil2;
import com.sl.whale.component.lyric.model.LrcSentence;
import com.sl.whale.component.lyric.model.LrcWord;
import com.selvanix.music.util.DensityUtil;

import java.util.List;

/**
 * 逐字歌词控件
 *
 */
public class NewVerbatimLrcView extends View {

    public static final String TAG = "VerbatimLrcView";
    /**
     * Base and enlarged sizes are equal by default, so the grow and shrink of the current line
     * only shows once setFontSizeAndLineSpaceInDp sets them apart.
     */
    private static final int COMMON_FONT_SIZE = DensityUtil.dip2px(20.0F);
    private static final int HIGHLIGHT_FONT_SIZE = DensityUtil.dip2px(20.0F);
    private static final int LINE_SPACE = DensityUtil.dip2px(16.0F);
    private static final int UNHIGHLIGHT_FONT_COLOR = Color.argb(255, 255, 255, 255);
    private static final int HIGH_LIGHT_FONT_COLOR = Color.parseColor("#966EFF");
    /**
     * Each countdown dot stands for this many milliseconds before the first sentence; see
     * drawStartPoint.
     */
    private static final int POINT_TIME = 1000;
    //歌词歌词句子翻转时间
    private static final int DURATION_FOR_LRC_SCROLL = 1000;
    /**
     * Default for both mUpLinesCount and mBelowLinesCount, giving onMeasure a wanted height of six
     * rows.
     */
    private static final int LINES_COUNT_DEFAULT = 3;

    /**
     * 歌词更新频率
     */
    public static final long UPDATE_LRC_OFFSET = 33L;
    //当前绘制行的纵坐标
    private int rowY;
    /**
     * Drives the vertical scroll between sentences; computeScroll applies its Y and also derives
     * the font scale factor from its elapsed time.
     */
    private Scroller mScroller;
    /**
     * Runs mCurrentTime from a negative pre-roll value up to 0, so the countdown dots advance
     * without playback updates.
     */
    private ValueAnimator pointValueAnimator;
    /**
     * Animates mSentenceLineScrollX for a current line wider than the view; created once and
     * reused by startHorizontalScroll.
     */
    private ValueAnimator mHorizontalScrollAnimator;
    /**
     * updateCurrentTime accepts time updates only while this is true.
     */
    private boolean isAttach = false;

    private int mCommonFontSize = COMMON_FONT_SIZE;
    private int mHighLightFontSize = HIGHLIGHT_FONT_SIZE;
    private int mUpLinesCount = LINES_COUNT_DEFAULT;
    private int mBelowLinesCount = LINES_COUNT_DEFAULT;
    private int mLineSpace = LINE_SPACE;
    private int mCurrentLineIndex = 0;
    /**
     * The previous current sentence, drawn shrinking from the highlight size back to the common
     * size while the scale factor rises.
     */
    private int mLastLineIndex = 0;
    /**
     * Playback position in milliseconds; negative values occur during the countdown pre-roll.
     */
    private int mCurrentTime = 0;
    //开始演唱的时间
    private int mStartSingTime = 0;
    //已经开始唱歌
    private boolean started = false;

    /**
     * One paint shared by every row; each draw path sets size, colour and shader before use.
     */
    private TextPaint mCurrentPaint;
    private int mCurrentHighlightColor = HIGH_LIGHT_FONT_COLOR;
    private int mCurrentUnhighlightColor = UNHIGHLIGHT_FONT_COLOR;
    private int mUnSongLineColor = UNHIGHLIGHT_FONT_COLOR;
    /**
     * When false, sentences above the current one are drawn as empty strings.
     */
    private boolean mShowPaintedSentences = true;

    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Left edge of an over-wide current line, negative while it is scrolled left.
     */
    private int mSentenceLineScrollX = 0;
    private int mStartPointOffset = 0;
    /**
     * Rows that fit the view height, computed on the first draw with lyrics and kept afterwards;
     * see drawVerbatimLrc.
     */
    private int mMaxRows = 0;

    /**
     * Progress of the line-change effect from 0 to 1: at 0 the new current line has the common
     * size, at 1 the highlight size.
     */
    private float mHighLightFontScaleFactor = 1.0f;
    private List<LrcSentence> mVerbatimSentences = null;
    //第一句or最后一句
    private int isFirstOrLastLine = 0;
    /**
     * Enables the fade shaders that setPaintGradient applies to the first and last drawn rows.
     */
    private boolean isGradientFirstAndLastLine = false;
    //控制高亮行显示的位置
    private int mHighLineOffset = 1;
    //最后一句结束标识
    private boolean mIsLastLineEnd = false;

    public NewVerbatimLrcView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public NewVerbatimLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * 歌词信息初始化
     */
    public void dataInit(List<LrcSentence> sentences) {
        dataInit(sentences, 0, false);
    }

    /**
     * Sets mStartSingTime to the first sentence's start, so offsetTime only survives for an empty
     * list, and places mCurrentTime four seconds before it. Example: a first start of 2500 gives
     * mCurrentTime -1500; with showStartPoint and offsetTime 0 both conditions hold, and the dot
     * animator runs mCurrentTime from -1500 to 0 over 1500 ms. Without showStartPoint, started is
     * set so no dots are drawn.
     */
    public void dataInit(List<LrcSentence> sentences, int offsetTime, boolean showStartPoint) {
        reset();
        mStartSingTime = offsetTime;
        mVerbatimSentences = sentences;
        if (null != sentences && sentences.size() > 0) {
            mStartSingTime = sentences.get(0).getStart();
            mCurrentTime = mStartSingTime - getPreSingTimeMills();
            // Non-negative means the first sentence is at least four seconds in, so started stays
            // false and onDraw shows dots once playback comes within four seconds.
            if (mCurrentTime >= 0) {
                started = false;
            } else {
                if (showStartPoint) {
                    started = false;
                    if ((sentences.get(0).getStart() - offsetTime) < getPreSingTimeMills() && sentences.get(0).getStart() < getPreSingTimeMills()) {
                        startPointAnimator();
                    }
                } else {
                    started = true;
                }
            }
        }

        // Stops any sentence scroll left over from earlier lyrics.
        mScroller.forceFinished(true);
        mScroller.setFinalY(0);
        postInvalidate();
    }

    /**
     * 开始前的点
     */
    private void startPointAnimator() {
        // A running countdown is not restarted. The duration equals the distance to 0, so the
        // value moves one unit per millisecond, like real time.
        if (pointValueAnimator == null || !pointValueAnimator.isRunning()) {
            pointValueAnimator = ValueAnimator.ofInt(mCurrentTime, 0);
            pointValueAnimator.setDuration(Math.abs(mCurrentTime));
            pointValueAnimator.setInterpolator(new LinearInterpolator());
            pointValueAnimator.addUpdateListener(animation -> {
                mCurrentTime = (int) animation.getAnimatedValue();
                postInvalidate();
            });
            pointValueAnimator.start();
        }
    }

    public void setFontColor(int highLightColor, int unhighLightColor, int unSongLineColor) {
        mCurrentHighlightColor = highLightColor;
        mCurrentUnhighlightColor = unhighLightColor;
        mUnSongLineColor = unSongLineColor;
        postInvalidate();
    }

    public void setIsGradientFirstAndLastLine(boolean isGradientFirstAndLastLine) {
        this.isGradientFirstAndLastLine = isGradientFirstAndLastLine;
    }

    /**
     * Sizes are given in dp and stored in pixels.
     */
    public void setFontSizeAndLineSpaceInDp(int highLightFontSizeInDp, int commonFontSizeInDp, int lineSpaceInDp) {
        mCommonFontSize = DensityUtil.dip2px(commonFontSizeInDp);
        mHighLightFontSize = DensityUtil.dip2px(highLightFontSizeInDp);
        mLineSpace = DensityUtil.dip2px(lineSpaceInDp);
        postInvalidate();
    }

    /**
     * 设置是否显示已经演唱的歌词。
     */
    public void showPaintedSentences(boolean showPaintedSentences) {
        mShowPaintedSentences = showPaintedSentences;
        postInvalidate();
    }

    /**
     * Used only by onMeasure to size the view; the drawn window comes from mMaxRows.
     */
    public void setLineCount(int upLineCount, int belowLineCount) {
        mUpLinesCount = upLineCount;
        mBelowLinesCount = belowLineCount;
        postInvalidate();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Ends the countdown by cancelling the dot animator and clearing started; sentence and
        // horizontal scrolls are left running.
        started = false;
        if (null != pointValueAnimator) {
            pointValueAnimator.cancel();
        }
    }

    /**
     * 清除
     */
    public void reset() {
        // Returns timing and per-line animation state to the start; the Scroller, scroll position,
        // animators and style settings stay as they are.
        mCurrentLineIndex = 0;
        mLastLineIndex = 0;
        mSentenceLineScrollX = 0;
        mStartPointOffset = 0;
        mHighLightFontScaleFactor = 1.0f;
        mCurrentTime = 0;
        started = false;
    }

    /**
     * Created lazily with bold, antialiased text; each caller sets size and colour.
     */
    private Paint getCurrentPaint() {
        if (mCurrentPaint == null) {
            mCurrentPaint = new TextPaint();
            mCurrentPaint.setAntiAlias(true);
            mCurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return mCurrentPaint;
    }

    /**
     * 绘制逐字歌词
     */
    private void drawLrcWordsOneLine(Canvas canvas, LrcSentence line, Rect r, Paint paint, boolean isNeedAutoScroll) {
        // The word strings, joined in order, must match the start of the full text, because
        // character counts of earlier words index into text when measuring.
        String text = null2String(line.getFullText());
        if (TextUtils.isEmpty(text)) {
            return;
        }

        List<LrcWord> wordsList = line.getWords();
        if (line.getWords().size() <= 0) {
            return;
        }

        // After the last word's stop, the whole line (clip width r.width()) is drawn highlighted.
        if (mCurrentTime >= wordsList.get(wordsList.size() - 1).getStop()) {
            // 已经过了这一句了，后面都不需要再画
            drawHighLightWords(canvas, text, r, r.width(), paint);
            return;
        }

        // Finds the word whose start-to-stop range contains mCurrentTime; at a shared boundary
        // time the earlier word wins.
        int activePos = -1;
        for (int i = 0; i < wordsList.size(); i++) {
            final int wordEndTime = wordsList.get(i).getStop();
            final int wordStartTime = wordsList.get(i).getStart();
            if (mCurrentTime >= wordStartTime && mCurrentTime <= wordEndTime) {
                activePos = i;
                break;
            }
        }
        // Any time outside every word, before the first word or in a gap between words, lands
        // here, and the full line is drawn unhighlighted.
        if (activePos < 0) {
            // 还没唱到这一句，后面都是灰色的
            drawUnHighLightWords(canvas, text, r, 0, paint);
            return;
        }

        // highlightRightPos is the highlight boundary measured from r.left: the full width of the
        // earlier words plus the sung fraction of the active one. Example: words "ab" 0-1000 and
        // "cd" 1000-2000 at 1500 ms give width("ab") + round(width("cd") * 0.5).
        int highlightRightPos = 0;
        // 已经演唱歌词的前缀长度
        int leftPrefixLength = 0;
        for (int i = 0; i < activePos; i++) {
            leftPrefixLength += null2String(wordsList.get(i).getWord()).length();
        }

        if (leftPrefixLength > 0) {
            highlightRightPos += paint.measureText(text, 0, leftPrefixLength);
        }
        //正在演唱的字
        LrcWord leftWords = wordsList.get(activePos);

        String leftStr = null2String(leftWords.getWord());
        float ratio = (float) (mCurrentTime - leftWords.getStart()) / (leftWords.getStop() - leftWords.getStart());
        highlightRightPos += float2Int(paint.measureText(leftStr) * ratio);

        // scrollMaxLeftPos is how far the text still reaches past the right edge. The line moves
        // left by up to that much, which brings the highlight boundary to the left edge. Example:
        // text 1500 px, view 1080, left 0 and boundary 300 give a maximum of 420 and a scroll of
        // 300.
        if (isNeedAutoScroll) {
            // 计算向左边滚动的极限
            int maxLeft = r.left;
            int curLeft = r.left;
            int scrollMaxLeftPos = r.width() - Math.abs(curLeft) - mWidth;
            if (scrollMaxLeftPos <= 0) {
                //最左边已经到屏幕上，无需自动滚动。
            } else {
                int nextPos = 0;
                int scrollLeftPos = Math.min(highlightRightPos - Math.abs(curLeft), scrollMaxLeftPos);
                int nextIndex = activePos + 1;
                // Adds the widths of the words after the active one until they cover the scroll
                // distance; the word reached there sets the animation length.
                for (; nextIndex < wordsList.size(); nextIndex++) {
                    nextPos = (int) (paint.measureText(null2String(wordsList.get(nextIndex).getWord())) + nextPos);
                    if (nextPos > scrollLeftPos) {
                        break;
                    }
                }

                //剩余容量的歌词持续时间
                int duration = 0;
                if (nextIndex >= wordsList.size()) {
                    //没有后续歌词了，走完结束剩余时间
                    duration = leftWords.getStop() - leftWords.getStart();
                } else {
                    final LrcWord nextWord = wordsList.get(nextIndex);
                    // Duration is the time between the midpoints of the active word and that word,
                    // so the scroll keeps pace with singing. Example: active 1000-2000 (midpoint
                    // 1500) and that word 3000-3400 (midpoint 3200) give 1700 ms. With no such
                    // word, the active word's own length is used.
                    int nextStartPos = (nextWord.getStart() + nextWord.getStop()) / 2;
                    int currentStartPos = (leftWords.getStart() + leftWords.getStop()) / 2;
                    duration = nextStartPos - currentStartPos;
                }

                // Negative durations become 0. While this animation runs the caller passes false,
                // so no new scroll is planned until it ends.
                startHorizontalScroll(maxLeft, maxLeft - scrollLeftPos, Math.max(duration, 0), 0);
            }
        }

        // Both calls draw the whole text; their clip rectangles split it at highlightRightPos into
        // the two colours.
        drawHighLightWords(canvas, text, r, highlightRightPos, paint);
        drawUnHighLightWords(canvas, text, r, highlightRightPos, paint);
    }

    /**
     * 绘制没有高亮的字
     */
    private void drawUnHighLightWords(Canvas canvas, String text, Rect r, int x, Paint paint) {
        paint.setColor(mCurrentUnhighlightColor);
        setPaintGradient(paint, mCurrentUnhighlightColor);
        canvas.save();
        int skipHeight = mLineSpace;
        // Keeps only the part right of r.left + x; the clip reaches mLineSpace above and below, so
        // glyphs taller than the rect are not cut.
        canvas.clipRect(r.left + x, r.top - skipHeight, r.right, r.bottom + skipHeight);
        drawText(canvas, text, r, paint);
        canvas.restore();
    }

    private void drawHighLightWords(Canvas canvas, String text, Rect r, int x, Paint paint) {
        paint.setColor(mCurrentHighlightColor);
        setPaintGradient(paint, mCurrentHighlightColor);
        canvas.save();
        int skipHeight = mLineSpace;
        // Mirror of drawUnHighLightWords: keeps only the part left of r.left + x.
        canvas.clipRect(r.left, r.top - skipHeight, r.left + x, r.bottom + skipHeight);
        drawText(canvas, text, r, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lyrics are drawn first, then the dots on top.
        drawVerbatimLrc(canvas);

        // 起始时间前的点效果
        final int diffTime = mStartSingTime - mCurrentTime;
        // Once playback passes the first sentence's start, started latches true and no more dots
        // are drawn until stop or reset clears it.
        if (diffTime < 0 && !started) {
            started = true;
        }
        // Dots appear only in the four seconds before mStartSingTime.
        if (diffTime > 0 && diffTime < getPreSingTimeMills() && !started) {
            drawStartPoint(canvas, mCurrentTime);
        }
    }

    /**
     * 允许显示开始前的点的时间
     */
    public static int getPreSingTimeMills() {
        // Together with drawStartPoint's one second per dot, this window gives at most four dots.
        return 4 * 1000;
    }

    private int float2Int(float src) {
        return Math.round(src);
    }

    private String null2String(String src) {
        return src == null ? "" : src;
    }

    /**
     * 绘制歌词
     */
    private void drawVerbatimLrc(Canvas canvas) {
        if (mVerbatimSentences == null || mVerbatimSentences.isEmpty()) {
            return;
        }

        int lineHeight = mCommonFontSize + mLineSpace;

        // mMaxRows counts rows after reserving room for one highlight-size line. Example: height
        // 648, highlight 60, common 60 and space 48 give (648 - 60) / 108 + 1 = 6.
        if (mMaxRows <= 0 && lineHeight > 0) {
            mMaxRows = (getHeight() - mHighLightFontSize) / lineHeight + 1;
        }

        int curStartIndex = 0;
        int curEndIndex = 0;
        // On the first sentence the window drops one row, because nothing sits above it; otherwise
        // it starts mHighLineOffset rows above the current sentence. With 6 rows, index 0 draws
        // 0..4 and index 3 draws 2..7, both clamped to the list.
        if (mCurrentLineIndex == 0) {
            curStartIndex = mCurrentLineIndex;
            curEndIndex = mMaxRows - 1 + curStartIndex - 1;
        } else {
            curStartIndex = mCurrentLineIndex - mHighLineOffset;
            curEndIndex = mMaxRows + curStartIndex - 1;
        }

        curStartIndex = Math.max(curStartIndex, 0);
        curEndIndex = Math.min(curEndIndex, mVerbatimSentences.size() - 1);

        // rowY is the row's vertical centre in content coordinates: list row k sits at (k +
        // mHighLineOffset) row heights plus half the highlight size. The Scroller scrolls by the
        // current index times the row height, so the current sentence ends up mHighLineOffset rows
        // from the top.
        rowY = curStartIndex + mHighLineOffset;
        rowY *= mCommonFontSize + mLineSpace;
        rowY += mHighLightFontSize / 2;

        // Adding one for index 0 counts the empty top row, so mIsLastLineEnd is true only when the
        // window is full rather than cut short by the end of the list.
        int linesCount = (curEndIndex - curStartIndex) + 1;

        if (mCurrentLineIndex == 0) {
            //显示第一句时高亮要起作用，这里+1
            linesCount += 1;
        }

        //填充屏幕时候，显示到最后一句了
        mIsLastLineEnd = linesCount >= mMaxRows;

        // isFirstOrLastLine marks the top and bottom drawn rows with sentinel values for
        // setPaintGradient; a one-row window counts as the top row.
        for (int i = curStartIndex; i <= curEndIndex; i++) {

            //添加第一句最后一句标识
            if (i == curStartIndex) {
                //第一句
                isFirstOrLastLine = Integer.MIN_VALUE;
            } else if (i == curEndIndex) {
                //最后一句
                isFirstOrLastLine = Integer.MAX_VALUE;
            } else {
                isFirstOrLastLine = 0;
            }

            LrcSentence line = mVerbatimSentences.get(i);

            String text = null2String(line.getFullText());
            Paint p;
            int startTime = 0;
            List<LrcWord> vps = line.getWords();

            // A sentence with no words keeps startTime 0, which the check below compares against
            // mStartSingTime.
            if (!line.getWords().isEmpty()) {
                startTime = (int) line.getWords().get(0).getStart();
            }

            if (i == mCurrentLineIndex) {
                // draw current sentence.
                p = getCurrentPaint();

                // Grows from the common to the highlight size as mHighLightFontScaleFactor goes
                // from 0 to 1.
                float fontSize = mCommonFontSize + (mHighLightFontSize - mCommonFontSize) * mHighLightFontScaleFactor;
                p.setTextSize(float2Int(fontSize));

                int centerX = mWidth;
                int wantWidth = float2Int(p.measureText(text));
                // A line that fits is centred and never scrolls; a wider one starts at
                // mSentenceLineScrollX.
                if (wantWidth <= centerX) {
                    mStartPointOffset = (centerX - wantWidth) / 2;
                    Rect vr = getTextRect(wantWidth, mStartPointOffset, rowY, p);
                    drawLrcWordsOneLine(canvas, line, vr, p, false);

                } else {
                    // 可能出现滚动，需要特殊处理动画与歌词之间的交叉。
                    mStartPointOffset = 0;
                    boolean isNeedAutoScroll = true;
                    // A new horizontal scroll is planned only while none is running.
                    if (null != mHorizontalScrollAnimator) {
                        isNeedAutoScroll = !mHorizontalScrollAnimator.isRunning();
                    }
                    Rect vr = getTextRect(wantWidth, mSentenceLineScrollX, rowY, p);
                    drawLrcWordsOneLine(canvas, line, vr, p, isNeedAutoScroll);
                }
            } else {
                // Hidden sung lines keep their row, so spacing does not change.
                if (!mShowPaintedSentences && mCurrentLineIndex > i) {
                    text = "";
                }
                p = getCurrentPaint();
                // The previous current sentence shrinks from highlight to common size by the same
                // factor that grows the new one.
                float fontSize = i == mLastLineIndex ? (mHighLightFontSize - (mHighLightFontSize - mCommonFontSize) * mHighLightFontScaleFactor) : mCommonFontSize;

                //与当前句的距离，1代表下面第一句歌词，2代表下面第二句
                int coef = Math.abs(i - mCurrentLineIndex);
                // Lines above the current one use the highlight colour, lines below it the unsung
                // colour.
                int color = i < mCurrentLineIndex ? mCurrentHighlightColor : getBelowSentenceFontColor(coef);

                p.setTextSize(fontSize);
                p.setColor(color);
                setPaintGradient(p, color);
                int centerX = mWidth;
                int wantWidth = float2Int(p.measureText(text));
                // Over-wide lines that are not current are placed at 0 rather than scrolled.
                int offset = Math.max((centerX - wantWidth) / 2, 0);
                Rect vr = getTextRect(wantWidth, offset, rowY, p);

                // Rows whose first word starts before mStartSingTime are skipped.
                if (startTime >= mStartSingTime) {
                    drawText(canvas, text, vr, p);
                }
            }
            // Rows are spaced by the common size even when a row is enlarged.
            rowY += mCommonFontSize + mLineSpace;
        }
    }

    /**
     * Every distance maps to mUnSongLineColor.
     */
    private int getBelowSentenceFontColor(int coef) {
        int color = Color.WHITE;
        switch (coef) {
            case 1:
                color = mUnSongLineColor;
                break;
            case 2:
                color = mUnSongLineColor;
                break;
            default:
                color = mUnSongLineColor;
        }
        return color;
    }


    /**
     * 矩形
     */
    private Rect getTextRect(int w, int x, int y, Paint paint) {
        // Rectangle of width w starting at x, reaching half the text size above and below y,
        // rounded outward.
        Rect r = new Rect();

        float halfTextSize = paint.getTextSize() / 2;
        int top = (int) Math.floor(y - halfTextSize);
        int bot = (int) Math.ceil(y + halfTextSize);

        r.left = x;
        r.top = top;
        r.right = x + w;
        r.bottom = bot;
        return r;
    }

    private void drawText(Canvas canvas, String text, Rect r, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom extent inside r: baseline = top + (rect height - font
        // height) / 2 - fm.top, where fm.top is negative.
        int baseline = r.top + ((r.bottom - r.top) - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(text, r.left, baseline, paint);
    }

    /**
     * 开始前画点
     */
    private void drawStartPoint(Canvas canvas, int currentTime) {
        int pointCount;
        // One dot per remaining second, rounded up and capped at four. Example: 2500 ms left gives
        // 2 + 1 = 3 dots.
        int reserveTime = mStartSingTime - currentTime;
        reserveTime /= POINT_TIME;
        reserveTime += 1;
        if (reserveTime > 4) {
            pointCount = 4;
        } else {
            pointCount = reserveTime;
        }

        float defaultRadius = DensityUtil.dip2px(3.0F);
        float radius = defaultRadius;
        float dotOffset = DensityUtil.dip2px(7.0F);
        for (int i = 0; i < pointCount; i++) {
            // Slots are two radii plus dotOffset apart and symmetric about mWidth / 2 + dotOffset
            // / 2. Since i = 0 is leftmost, dots drop off from the right as time runs out.
            float cx = mWidth / 2 + dotOffset / 2 - (1.5f - i) * (defaultRadius * 2 + dotOffset);
            // Drawn at a fixed height of mLineSpace in content coordinates.
            float cy = mLineSpace;
            Paint circlePaint = new Paint();
            circlePaint.setColor(mCurrentUnhighlightColor);
            circlePaint.setAntiAlias(true);
            canvas.drawCircle(cx, cy, radius, circlePaint);
        }
    }

    /**
     * 画渐变
     */
    private void setPaintGradient(Paint p, int color) {
        // Does nothing unless enabled through setIsGradientFirstAndLastLine.
        if (isGradientFirstAndLastLine) {
            // Gradients are vertical and reach from half a line gap above the text's top edge to
            // its bottom edge, placed with the shared rowY.
            int mShaderWidth = mCommonFontSize / 2 + mLineSpace / 2;
            if (isFirstOrLastLine == Integer.MIN_VALUE) {
                // On the first sentence the top row is the current one, so it stays solid.
                if (mCurrentLineIndex < mHighLineOffset) {
                    //无渐变
                    p.setShader(null);
                } else {
                    //渐变到实色
                    Shader shader = new LinearGradient(0, rowY - mShaderWidth, 0, rowY + mCommonFontSize / 2,
                            ScreenUtil2.colorWithAlpha(color, 0.0f), ScreenUtil2.colorWithAlpha(color, 1f), Shader.TileMode.CLAMP);
                    p.setShader(shader);
                }
            } else if (isFirstOrLastLine == Integer.MAX_VALUE) {
                // The bottom row fades toward its bottom edge only when the window is full; a list
                // that ends early keeps it solid.
                if (!mIsLastLineEnd) {
                    //无渐变
                    p.setShader(null);
                } else {
                    //渐变到透明
                    Shader shader = new LinearGradient(0, rowY + mCommonFontSize / 2, 0, rowY - mShaderWidth,
                            ScreenUtil2.colorWithAlpha(color, 0.0f), ScreenUtil2.colorWithAlpha(color, 1f), Shader.TileMode.CLAMP);
                    p.setShader(shader);
                }
            } else {
                //中间句子无渐变
                p.setShader(null);
            }
        }
    }

    private void startHorizontalScroll(float startX, float endX, int duration, int startDelay) {
        // Created once with the shared updateListener; later calls cancel the running scroll and
        // reuse the animator with new values.
        if (null == mHorizontalScrollAnimator) {
            mHorizontalScrollAnimator = ValueAnimator.ofFloat(startX, endX);
            mHorizontalScrollAnimator.addUpdateListener(updateListener);
            mHorizontalScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            mHorizontalScrollAnimator.cancel();
            mHorizontalScrollAnimator.setFloatValues(startX, endX);
        }
        mHorizontalScrollAnimator.setDuration(duration);
        mHorizontalScrollAnimator.setStartDelay(startDelay);
        mHorizontalScrollAnimator.start();
    }

    private void stopHorizontalScroll() {
        if (null != mHorizontalScrollAnimator) {
            mHorizontalScrollAnimator.cancel();
        }
        // Returns an over-wide line to its unscrolled position.
        mSentenceLineScrollX = 0;
    }

    /**
     * Each frame copies the animated X, rounded, into mSentenceLineScrollX and redraws.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        float value = (float) animation.getAnimatedValue();
        mSentenceLineScrollX = float2Int(value);
        invalidate();
    };

    private int calcWantHeightSize() {
        int lineHeight = mCommonFontSize + mLineSpace;
        // Example: 3 rows up, 3 below and a 108 px row give 648 px.
        return (mUpLinesCount + mBelowLinesCount) * lineHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int wantHeightSize = calcWantHeightSize();
        // An exact height is capped at the wanted height, and any other mode uses the wanted
        // height outright, so the measured height never exceeds what the rows need.
        int heightSize = MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.EXACTLY ?
                Math.min(MeasureSpec.getSize(heightMeasureSpec), wantHeightSize) : wantHeightSize, MeasureSpec.EXACTLY);

        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width centres lines and bounds horizontal scrolling.
        mWidth = w;
        mHeight = h;
    }

    public void updateCurrentTime(int currentTime) {
        // Time 0 is ignored, and the countdown animator is cancelled so real playback time takes
        // over.
        if (isAttach && currentTime != 0) {
            if (pointValueAnimator != null) {
                pointValueAnimator.cancel();
            }
            updateVerbatimCurrentTime(currentTime);
        }

    }

    /**
     * 更新歌词时间
     *
     * @param currentTime 当前歌曲时间
     */
    private void updateVerbatimCurrentTime(final int currentTime) {
        mCurrentTime = currentTime;
        if (mVerbatimSentences == null || mVerbatimSentences.isEmpty()) {
            return;
        }
        int realTime = currentTime;
        // Counts leading sentences whose last word has stopped; a sentence without words ends the
        // count. Times before mStartSingTime are raised to it.
        int currentLineIndex = 0;
        realTime = Math.max(realTime, mStartSingTime);
        while (currentLineIndex < mVerbatimSentences.size()) {
            LrcSentence line = mVerbatimSentences.get(currentLineIndex);
            if (!line.getWords().isEmpty() && realTime >= line.getWords().get(line.getWords().size() - 1).getStop()) {
                ++currentLineIndex;
            } else {
                break;
            }
        }

        // The index changes while the current sentence is not the last one, or moves backward from
        // the last one, as after a seek. Once the last sentence is current, finishing it (index
        // equal to size) is ignored, so it stays highlighted. Example: 5 sentences, current 4,
        // computed 5 gives no change.
        if ((currentLineIndex != mCurrentLineIndex && mCurrentLineIndex < mVerbatimSentences.size() - 1)
                || (currentLineIndex < mCurrentLineIndex && mCurrentLineIndex == mVerbatimSentences.size() - 1)) {
            mLastLineIndex = mCurrentLineIndex;
            mCurrentLineIndex = currentLineIndex;
            if (!mScroller.isFinished()) {
                //停止滚动
                mScroller.forceFinished(true);
            }
            // Both scrolls restart for the new sentence; the font scale factor starts over with
            // the new Scroller's elapsed time.
            stopHorizontalScroll();
            smoothScrollTo(mCurrentLineIndex * (mCommonFontSize + mLineSpace), DURATION_FOR_LRC_SCROLL);
        }
        // Redraws on every update, so the word highlight advances even without a line change.
        invalidate();
    }


    private void smoothScrollTo(int destPositionY, int duration) {
        int offsetX = getScrollX();
        int offsetY = getScrollY();
        int dx = offsetX;
        // Only the vertical part is applied, because computeScroll uses getCurrY and keeps the
        // current X.
        int dy = destPositionY - offsetY;
        mScroller.startScroll(offsetX, offsetY, dx, dy, duration);
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int srcY = getScrollY();
                int y = mScroller.getCurrY();
                if (srcY != y) {
                    scrollTo(getScrollX(), y);
                }
                int timePass = mScroller.timePassed();
                // Reaches 1 after a third of the scroll duration; 100 ms into the 1000 ms scroll
                // it is 0.3.
                mHighLightFontScaleFactor = Math.min(timePass * 3.0f / DURATION_FOR_LRC_SCROLL, 1f);
                invalidate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Allows updateCurrentTime until the view is detached again.
        isAttach = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
    }
}
