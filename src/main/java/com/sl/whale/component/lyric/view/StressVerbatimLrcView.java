/*
 * Draws time-synchronised word-by-word lyrics, with coloured stress dots above stressed words,
 * scrolling vertically one sentence at a time and horizontally across a current sentence wider
 * than the view. dataInit indexes the stress words and sets up the lead-in state.
 * updateCurrentTime then feeds playback time, which picks the current sentence and starts a
 * Scroller-driven vertical scroll that onDraw and computeScroll render as a window of rows around
 * it. Within the current sentence the sung part is clipped and drawn in the highlight colour and
 * the rest in the unhighlighted colour, and the selected stress dot is reported through
 * OnStressChangeListener. Scroll changes are posted through a Handler as SCROLL_MOVE then
 * SCROLL_STOP, and with manual countdown enabled up to four dots count down the four-second
 * lead-in.
 */
package com.sl.whale.component.lyric.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.sl.whale.common.util.ScreenUtil2;
import com.sl.whale.component.lyric.model.LrcSentence;
import com.sl.whale.component.lyric.model.LrcWord;
import com.selvanix.music.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All times are milliseconds on the same clock as LrcWord start and stop; mCurrentTime is the
 * single playback position read by every drawing method.
 */
public class StressVerbatimLrcView extends View {

    /**
     * Called from inside drawStressPoint, so callbacks run during onDraw on the UI thread.
     */
    private OnStressChangeListener mOnStressChangeListener;
    /**
     * Drives mSentenceLineScrollX for an over-wide current sentence; created once and reused by
     * startHorizontalScroll.
     */
    private ValueAnimator mHorizontalScrollAnimator;
    /**
     * Lead-in countdown animator; it writes mCurrentTime directly until updateCurrentTime or stop
     * cancels it.
     */
    private ValueAnimator pointValueAnimator;
    /**
     * Receives SCROLL_MOVE when a vertical or horizontal scroll starts and SCROLL_STOP when its
     * posted delay runs out.
     */
    private OnScrollChangeListener mOnScrollChangeListener;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; updateCurrentTime ignores
     * times while it is false.
     */
    private boolean isAttach = false;
    /**
     * Y of the row being drawn, recomputed at the start of drawVerbatimLrc and advanced one row
     * height per sentence; setPaintGradient reads it to place the fade for that row.
     */
    private int rowY;

    /**
     * Returns the field itself, which drawStressPoint overwrites in place whenever it draws the
     * selected dot, shifted by the horizontal offset and the target vertical scroll; it is all
     * zero after reset.
     */
    public RectF getCurrentSelectStressRect() {
        return mCurrentSelectStressRect;
    }

    public void setOnStressChangeListener(OnStressChangeListener listener) {
        mOnStressChangeListener = listener;
    }

    public void setOnLrcScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    /**
     * Pairs are (sentence index, word index) into the list given to dataInit.
     */
    public interface OnStressChangeListener {

        /**
         * lastStress is null for the first selection after reset; color is the selected colour of
         * the newly selected stress word.
         */
        void onStressChange(Pair<Integer, Integer> lastStress, Pair<Integer, Integer> nextStress, int color);

    }

    public interface OnScrollChangeListener {

        /**
         * state is SCROLL_MOVE or SCROLL_STOP.
         */
        void onScrollChange(int state);

    }

    /**
     * Radius and spacing unit of the countdown dots drawn by drawStartPoint.
     */
    private static final int STRESS_POINT_SIZE = DensityUtil.dp2px(3);
    /**
     * Pill sizes for stress dots: unselected 10 by 4 dp, selected 14 by 6 dp; the corner radius is
     * half the height.
     */
    private static final int STRESS_UN_SELECT_WIDTH = DensityUtil.dp2px(10);
    private static final int STRESS_UN_SELECT_HEIGHT = DensityUtil.dp2px(4);
    private static final int STRESS_SELECT_WIDTH = DensityUtil.dp2px(14);
    private static final int STRESS_SELECT_HEIGHT = DensityUtil.dp2px(6);
    /**
     * Pushes every text rect down; see getTextRect.
     */
    private static final int STRESS_TOP_PADDING = DensityUtil.dp2px(8);
    private static final int STRESS_POINT_MARGIN_TOP_SIZE = DensityUtil.dp2px(2);



    private static final int LINE_SPACE = DensityUtil.dp2px(16);


    private static final int UNHIGHLIGHT_FONT_COLOR = Color.argb(255, 0xff, 0xff, 0xff);
    private static final int HIGH_LIGHT_FONT_COLOR = Color.parseColor("#FFFFFF");
    private static final int STRESS_POINT_COLOR = Color.parseColor("#FFDC23");
    /**
     * Stress words alternate between the dual pair, for even global stress counts, and the
     * singular pair, for odd ones; each unselected colour is its selected hue at alpha 76 of 255.
     */
    private static final int STRESS_POINT_SINGULAR_UN_SELECT_COLOR = Color.argb(76, 255, 0, 200);
    private static final int STRESS_POINT_SINGULAR_SELECT_COLOR = Color.argb(255, 255, 0, 200);
    private static final int STRESS_POINT_DUAL_UN_SELECT_COLOR = Color.argb(76, 25, 102, 255);
    private static final int STRESS_POINT_DUAL_SELECT_COLOR = Color.argb(255, 25, 102, 255);

    /**
     * Default rows above and below the highlighted sentence.
     */
    private static final int LINES_COUNT_DEFAULT = 3;
    /**
     * Milliseconds represented by one countdown dot.
     */
    private static final int POINT_TIME = 1000;

    @SuppressWarnings("unused")
    public static final String TAG = "VerbatimLrcView";
    @SuppressWarnings("unused")
    public static final long UPDATE_LRC_OFFSET = 33;
    /**
     * Duration of the vertical scroll to a new sentence and of the SCROLL_MOVE state that goes
     * with it.
     */
    private static final int DURATION_FOR_LRC_SCROLL = 1000;
    private TextPaint mCurrentPaint;

    /**
     * Becomes true once mCurrentTime passes mStartSingTime (set in onDraw), or at once in dataInit
     * when no manual countdown is used; while false and inside the lead-in window, onDraw draws
     * the countdown dots.
     */
    private boolean started = false;
    private int mCurrentHighlightColor = HIGH_LIGHT_FONT_COLOR;
    private int mCurrentUnhighlightColor = UNHIGHLIGHT_FONT_COLOR;
    private int mUnSongLineColor = UNHIGHLIGHT_FONT_COLOR;
    private boolean mShowPaintedSentences = true;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Left of the current sentence while it is wider than the view; 0 or negative, animated by
     * updateListener and reset by stopHorizontalScroll.
     */
    private int mSentenceLineScrollX = 0;
    /**
     * Left of the current sentence when it is centred, or 0 when it overflows.
     */
    private int mStartPointOffset = 0;
    /**
     * Rows in the drawn window; 0 makes drawVerbatimLrc derive it from the view height on the next
     * draw, and setLineCount sets it from the line counts.
     */
    private int mMaxRows = 0;

    /**
     * Progress from 0 to 1 of the size change between the newly current sentence (growing) and
     * mLastLineIndex (shrinking); computeScroll raises it during the vertical scroll.
     */
    private float mHighLightFontScaleFactor = 1f;
    /**
     * 渐变使用第一行和最后一行的状态
     */
    private int isFirstOrLastLine = 0;
    /**
     * 逐字歌词数据
     */
    private List<LrcSentence> mVerbatimSentences = null;
    /**
     * 是否渐变第一行
     */
    private boolean isGradientFirst = false;
    /**
     * 是否渐变最后一行
     */
    private boolean isGradientLastLine = false;
    /**
     * 显示的行数是否已铺满
     */
    private boolean mIsLastLineEnd = false;
    /**
     * 是否强制倒计时
     */
    private boolean isForceCountdown = false;
    /**
     * 是否需要手动计算倒计时
     */
    private boolean isNeedManualCountdown = false;
    /**
     * On-screen rect of the selected stress dot; see getCurrentSelectStressRect.
     */
    private RectF mCurrentSelectStressRect = new RectF();


    public StressVerbatimLrcView(Context context) {
        super(context);
        // The Scroller animates scrollY between sentences; computeScroll applies it.
        mScroller = new Scroller(context);
    }

    public StressVerbatimLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * 初始化数据
     *
     * @param sentenceList
     */
    public void dataInit(List<LrcSentence> sentenceList) {
        // With no hardware difference, a first sentence starting within four seconds counts as
        // started at once and no countdown animator runs.
        dataInit(sentenceList, 0, false);
    }

    /**
     * 初始化数据
     *
     * @param sentenceList
     * @param startSingTime
     */
    public void dataInit(List<LrcSentence> sentenceList, int startSingTime, boolean diffHardware) {
        // reset clears indexes, timers and pending scroll callbacks before the new list is
        // indexed.
        reset();
        this.mStartSingTime = startSingTime;
        this.mVerbatimSentences = sentenceList;
        // Also rebuilds each sentence's full text from its words and assigns stress colours, so it
        // must run before any drawing.
        getStressPointListOfCurrentLine(sentenceList);
        if (null != sentenceList && sentenceList.size() > 0) {
            // The startSingTime argument is replaced here by the first sentence start; the
            // argument is only used in the countdown check below.
            this.mStartSingTime = sentenceList.get(0).getStart();
            // Time the lead-in begins. Example: a first sentence at 3000 ms gives -1000, a lead-in
            // shorter than the four seconds.
            mCurrentTime = this.mStartSingTime - getPreSingTimeMills();
            if (mCurrentTime >= 0) {
                started = false;
            } else {
                // Example: first start 3000 and startSingTime 0 pass both checks (3000 < 4000), so
                // the animator moves mCurrentTime from -1000 up to 0 over 1000 ms.
                if (diffHardware) {
                    started = false;
                    if (sentenceList.get(0).getStart() - startSingTime < getPreSingTimeMills() && sentenceList.get(0).getStart() < getPreSingTimeMills()) {
                        startPointAnimator();
                    }
                } else {
                    started = true;
                }
            }
        }
        //初始化了 就强制回到第一句歌词位置
        mScroller.forceFinished(true);
        mScroller.setFinalY(0);
        postInvalidate();
    }


    /**
     * 初始化数据
     *
     * @param newSentenceList
     * @param startSingTime
     * @param isNeedManualCountdown 是否需要手动计算倒计时
     * @param isForceCountdown      是否强制倒计时
     */
    public void dataInit(List<LrcSentence> newSentenceList, int startSingTime, boolean isNeedManualCountdown, boolean isForceCountdown) {
        reset();
        this.mStartSingTime = startSingTime;
        this.mVerbatimSentences = newSentenceList;
        getStressPointListOfCurrentLine(newSentenceList);
        // Unlike the three-argument form, this one records the countdown flags read by onDraw and
        // startPointAnimator.
        this.isForceCountdown = isForceCountdown;//是否强制倒计时
        this.isNeedManualCountdown = isNeedManualCountdown;
        if (null != newSentenceList && newSentenceList.size() > 0) {
            mStartSingTime = newSentenceList.get(0).getStart();//新逐字数据 第一句的起始时间
            mCurrentTime = mStartSingTime - getPreSingTimeMills();
            // isForceCountdown sends even a long intro into the countdown branch.
            if (mCurrentTime >= 0 && !isForceCountdown) {
                started = false;
            } else {
                if (isNeedManualCountdown) {//是否需要手动计算倒计时
                    started = false;
                    // Example, forced: a first start of 10000 gives mCurrentTime 6000, yet the
                    // animator runs from 6000 to 10000 over 4000 ms, so onDraw shows 4, 3, 2, 1
                    // dots as time passes.
                    if ((newSentenceList.get(0).getStart() - startSingTime < getPreSingTimeMills() && newSentenceList.get(0).getStart() < getPreSingTimeMills()) || isForceCountdown) {
                        startPointAnimator();
                    }
                } else {
                    // Without manual countdown the lead-in counts as already started, so onDraw
                    // never draws dots.
                    started = true;
                }
            }
        }
        //初始化了 就强制回到第一句歌词位置
        mScroller.forceFinished(true);
        mScroller.setFinalY(0);
        postInvalidate();
    }


    public void release() {
        // Drops the pending SCROLL_STOP notification; the animators are not stopped here.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 可手动更新前奏倒计时时间
     * @param time
     */
    public void updatePreludeIndex(int time){
        // Only 4 seconds or less are accepted. Example: time 2 sets mCurrentTime 2000 ms before
        // mStartSingTime, which drawStartPoint shows as two dots while started is false.
        if(time<=4){
            isNeedManualCountdown = true;
            mCurrentTime = mStartSingTime - (getPreSingTimeMills() - time*1000);
            invalidate();
        }
    }

    private void startPointAnimator() {
        // A countdown already running is left alone, so repeated calls do not restart it.
        if (pointValueAnimator == null || !pointValueAnimator.isRunning()) {
            //强制倒计时 从开始唱之前的完整倒计时时长开始
            if (isForceCountdown) {
                pointValueAnimator = ValueAnimator.ofInt(mStartSingTime - getPreSingTimeMills(), mStartSingTime);
                pointValueAnimator.setDuration(Math.abs(getPreSingTimeMills()));
            } else {
                // Counts from the negative lead-in start up to 0; the duration equals that
                // distance, so time advances in real milliseconds.
                pointValueAnimator = ValueAnimator.ofInt(mCurrentTime, 0);
                pointValueAnimator.setDuration(Math.abs(mCurrentTime));
            }
            pointValueAnimator.setInterpolator(new LinearInterpolator());
            pointValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator owns mCurrentTime until updateCurrentTime cancels it.
                    mCurrentTime = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            pointValueAnimator.start();
        }
    }

    /**
     * 修改字体颜色
     *
     * @param highlightColor   高亮字体颜色
     * @param unHighlightColor 非高亮字体颜色
     */
    public void setFontColor(int highlightColor, int unHighlightColor, int unSongLineColor) {
        mCurrentHighlightColor = highlightColor;
        mCurrentUnhighlightColor = unHighlightColor;
        mUnSongLineColor = unSongLineColor;
        this.postInvalidate();
    }

    /**
     * 设置第一行歌词是否渐变
     *
     * @param isGradient
     */
    public void setIsGradientFirst(boolean isGradient) {
        isGradientFirst = isGradient;
    }

    /**
     * 设置最后一行歌词是否渐变
     *
     * @param isGradient
     */
    public void setIsGradientLastLine(boolean isGradient) {
        isGradientLastLine = isGradient;
    }


    /**
     * 修改字体大小
     *
     * @param highLightSize 高亮字体大小
     * @param commonSize    非高亮字体大小
     */
    public void setFontSizeAndLineSpaceInDp(int highLightSize, int commonSize, int space) {
        // Arguments are dp and stored as pixels; they also change the row height that
        // calcWantHeightSize reads at the next measure.
        mCommonFontSize = DensityUtil.dp2px(commonSize);
        mHighLightFontSize = DensityUtil.dp2px(highLightSize);
        mLineSpace = DensityUtil.dp2px(space);
        postInvalidate();
    }

    /**
     * 是否显示之前唱过的语句
     *
     * @param show
     */
    public void showPaintedSentences(boolean show) {
        mShowPaintedSentences = show;
        postInvalidate();
    }

    /**
     * @param upLines    高亮字体上面显示的行数
     * @param belowLines 高亮字体下面显示的行数
     */
    public void setLineCount(int upLines, int belowLines) {
        mUpLinesCount = upLines;
        mBelowLinesCount = belowLines;
        // Example: 3 above and 3 below give 3 + 3 + 1 + 1 = 8 rows, the last 1 coming from
        // mHighLineOffset.
        mMaxRows = mUpLinesCount + mBelowLinesCount + 1 + mHighLineOffset;
        postInvalidate();
    }

    public void stop() {
        // Leaves mCurrentTime and the lyric position as they are; only the countdown stops.
        started = false;
        if (pointValueAnimator != null) {
            pointValueAnimator.cancel();
        }
    }

    public void reset() {
        mCurrentLineIndex = 0;
        mLastLineIndex = 0;
        mSentenceLineScrollX = 0;
        mStartPointOffset = 0;
        mHighLightFontScaleFactor = 1;//开始歌曲 一句接一句播的过程中 字体变化的高度 1f 从小渐变到大
        mCurrentTime = 0;
        mScrollOffset = 0;
        mScrollXOffset = 0;
        // Clearing the selection makes the next drawn selected dot report a null previous stress.
        mCurrentSelectStress = null;
        mCurrentSelectStressRect.set(0, 0, 0, 0);
        started = false;
        mHandler.removeCallbacksAndMessages(null);
        mState = SCROLL_STOP;
        // stopScroll(0) posts a SCROLL_STOP notification right away after clearing other
        // callbacks.
        stopScroll(0);
    }

    private Paint getCurrentPaint() {
        // One TextPaint is shared by every row; each row sets its own size and colour before
        // drawing.
        if (null == mCurrentPaint) {
            mCurrentPaint = new TextPaint();
            mCurrentPaint.setAntiAlias(true);
            mCurrentPaint.setTypeface(Typeface.DEFAULT);
        }
        return mCurrentPaint;
    }


    /**
     * 画当前行歌词的每个关键字的高亮效果
     *
     * @param canvas
     * @param index    当前歌词在句子中的位置
     * @param textRect
     * @param paint
     */
    private void drawLrcWordsOneLine(Canvas canvas, int index, Rect textRect, Paint paint, boolean canScroll) {

        LrcSentence item = mVerbatimSentences.get(index);

        String str = null2String(item.getFullText());

        if (TextUtils.isEmpty(str)) {
            return;
        }
        List<LrcWord> wordsList = item.getWords();
        if (item.getWords().size() > 0) {

            int count = wordsList.size();
            // Before the last word ends the line is split at the word being sung; afterwards the
            // else branch draws the whole line highlighted with all its stress dots.
            if (mCurrentTime < wordsList.get(count - 1).getStop()) {
                int findIndex = -1;
                // Finds the first word whose closed [start, stop] range holds mCurrentTime; in a
                // gap between words nothing is found and the whole line is drawn unhighlighted.
                for (int i = 0; i < count; i++) {
                    int endTime = wordsList.get(i).getStop();
                    int startTime = wordsList.get(i).getStart();
                    if (mCurrentTime >= startTime && mCurrentTime <= endTime) {
                        findIndex = i;
                        break;
                    }
                }
                if (findIndex >= 0) {
                    int dstSubWidth = 0;
                    int lenCount = 0;
                    // Characters of all words up to and including the found word, which index into
                    // the full text because getStressPointListOfCurrentLine built it from the same
                    // words.
                    for (int i = 0; i <= findIndex; i++) {
                        lenCount = lenCount + null2String(wordsList.get(i).getWord()).length();
                    }

                    int currentWordLeftOffset = 0;
                    if (lenCount > 0) {
                        currentWordLeftOffset = (int) (currentWordLeftOffset + paint.measureText(str, 0, lenCount));
                    }

                    LrcWord currentWord = wordsList.get(findIndex);
                    String currentWordStr = null2String(currentWord.getWord());
                    int currentWordStartTime = currentWord.getStart();
                    int currentWordEndTime = currentWord.getStop();
                    float currentWordPlayedRate = ((float) (mCurrentTime - (currentWordStartTime))) / ((float) (currentWordEndTime - currentWordStartTime));

                    float tmpWidth = paint.measureText(currentWordStr);
                    // The found word's stress dot joins the highlighted side only after half of it
                    // is sung. Example: two two-letter words 20 px wide, time halfway through the
                    // second: lenCount 4 gives 40, rate 0.5 keeps dstSubWidth at 40, and the clip
                    // edge becomes 40 + round(20 * 0.5) = 50.
                    if (currentWordPlayedRate > 0.5f) {
                        dstSubWidth = (int) (tmpWidth + currentWordLeftOffset);
                    } else {
                        dstSubWidth = currentWordLeftOffset;
                    }
                    currentWordLeftOffset = currentWordLeftOffset + float2Int(tmpWidth * currentWordPlayedRate);
                    // Cleared on each draw of a found word and set again only when a new
                    // horizontal scroll starts, so the reported selected rect uses the current
                    // shift.
                    mScrollXOffset = 0;
                    if (canScroll) {
                        int srcLeft = textRect.left;
                        // Width of the line still hidden past the right edge. Example: a 500 px
                        // line at left 0 in a 300 px view leaves 200.
                        int w = textRect.width() - Math.abs(srcLeft) - mWidth;
                        if (w > 0) {
                            // Scroll distance: how far the clip edge lies inside the visible part,
                            // capped at the hidden width. Continuing the example, a clip edge at
                            // 120 scrolls by 120, one at 260 by 200.
                            int startX = Math.min(currentWordLeftOffset - Math.abs(srcLeft), w);
                            int endX = startX;
                            //逐字歌词 左右滑动为每个字歌词滑动，无法根据时间戳计算好
                            //这里采用估量方式来计算字歌词移动
                            //1.这个字在总宽度中所占的比例来拿到字歌词持续时间[宽度比例*时间持续]
                            int endI;
                            int currentRenderWidthOffset = 0;
                            // Walks the following words until their summed width exceeds the
                            // scroll distance; the word reached sets the end time of the scroll.
                            for (endI = findIndex + 1; endI < count; endI++) {
                                LrcWord word = wordsList.get(endI);
                                String subStr = null2String(word.getWord());
                                currentRenderWidthOffset = (int) (currentRenderWidthOffset + paint.measureText(subStr));
                                if (currentRenderWidthOffset > endX) {
                                    break;
                                }
                            }
                            int duration = 0;
                            if (endI >= count) {
                                //最后一个字 时间戳就拿本身的时间返回
                                duration = (currentWord.getStop() - currentWord.getStart());
                            } else {
                                LrcWord nextStatWord = wordsList.get(endI);
                                // Time between the midpoints of the current word and that word,
                                // used as the scroll duration; integer division rounds each
                                // midpoint down.
                                duration = (nextStatWord.getStop() + nextStatWord.getStart()) / 2
                                        - (currentWord.getStop() + currentWord.getStart()) / 2;
                            }
                            //2.控制最小值不能为负数
                            duration = Math.max((duration), 0);
                            // Kept so the reported selected stress rect follows the text while the
                            // animator moves it.
                            mScrollXOffset = -endX;
                            // drawVerbatimLrc passes canScroll only while no horizontal animation
                            // runs, so this starts at most one scroll at a time.
                            startHorizontalScroll(srcLeft, srcLeft - endX, duration, 0);
                        }
                    }

                    // Both passes draw the same full text, clipped at currentWordLeftOffset from
                    // opposite sides.
                    drawHighLightWords(canvas, str, textRect, currentWordLeftOffset, paint, index, 0, count - 1, dstSubWidth);
                    drawUnHighLightWords(canvas, str, textRect, currentWordLeftOffset, paint, index, 0, count - 1, dstSubWidth);
                } else {
                    drawUnHighLightWords(canvas, str, textRect, 0, paint, index, 0, count - 1, 0);
                }
            } else {
                // Finished line: both clip edges are the full text width.
                drawHighLightWords(canvas, str, textRect, textRect.width(), paint, index, 0, count - 1, textRect.width());
            }

        }
    }

    private List<List<Integer>> mStressPointIndexList = new ArrayList<>();

    /**
     * Rebuilds the per-sentence stress word indexes, the ordered stress keys and the key-to-word
     * map, and writes colours and full text back into the model. One index list is added per
     * sentence, even an empty one, so drawStressPoint can index it by sentence.
     */
    private void getStressPointListOfCurrentLine(List<LrcSentence> sentenceList) {
        mStressPointIndexList.clear();
        StringBuilder sb = new StringBuilder();
        mStressWordsKeys.clear();
        mStressWords.clear();
        if (sentenceList != null && sentenceList.size() > 0) {
            int stressCount = 0;
            for (int i = 0; i < sentenceList.size(); i++) {
                LrcSentence lrcSentence = sentenceList.get(i);
                List<LrcWord> wordsList = lrcSentence.getWords();
                sb.delete(0, sb.length());
                List<Integer> list = new ArrayList<>();
                for (int wIndex = 0; wIndex < wordsList.size(); wIndex++) {
                    LrcWord lrcWord = wordsList.get(wIndex);
                    if (lrcWord.isStress()) {
                        // 重音词
                        list.add(wIndex);
                        // stressCount runs across all sentences, so colours alternate through the
                        // whole song, not per line: the first stress word gets the dual colours,
                        // the second the singular ones.
                        if (stressCount % 2 == 0) {
                            // 双数
                            lrcWord.setStressSelectColor(STRESS_POINT_DUAL_SELECT_COLOR);
                            lrcWord.setStressUnSelectColor(STRESS_POINT_DUAL_UN_SELECT_COLOR);
                        } else {
                            // 单数
                            lrcWord.setStressSelectColor(STRESS_POINT_SINGULAR_SELECT_COLOR);
                            lrcWord.setStressUnSelectColor(STRESS_POINT_SINGULAR_UN_SELECT_COLOR);
                        }
                        Pair<Integer, Integer> key = new Pair<>(i, wIndex);
                        // Keys are added in sentence then word order; isSelectStress gives the
                        // first key special treatment.
                        mStressWordsKeys.add(key);
                        mStressWords.put(key, lrcWord);
                        stressCount++;
                    }
                    // An empty stress word gets two spaces so its dot has a measurable width to
                    // centre on and it occupies characters in the full text.
                    if (lrcWord.isStress() && TextUtils.isEmpty(lrcWord.getWord())) {
                        lrcWord.setWord(STRESS_POINT_EMPTY_WORD);
                    }
                    String str = lrcWord.getWord();
                    sb.append(str);
                }
                // Overwrites any full text the sentence had; drawing measures prefixes of this
                // string by word lengths, so the two must agree.
                lrcSentence.setFullText(sb.toString());
                mStressPointIndexList.add(list);
            }
        }
    }

    /**
     * Draws the text right of startX in the unhighlighted colour, then the stress dots from
     * stressStartX to the right edge; the vertical clip is widened by one line space on each side.
     */
    private void drawUnHighLightWords(Canvas canvas, String data, Rect rect, int startX, Paint paint, int lineIndex, int startIndex, int endIndex, int stressStartX) {
        paint.setColor(mCurrentUnhighlightColor);
        setPaintGradient(paint, mCurrentUnhighlightColor);
        //不需要计算，直接画
        canvas.save();
        int top = rect.top - mLineSpace;
        int bottom = rect.bottom + mLineSpace;
        canvas.clipRect(rect.left + startX, top, rect.right, bottom);
        drawText(canvas, data, rect, paint);
        canvas.restore();
        // Placeholder only; drawStressPoint sets each dot's colour from its word.
        paint.setColor(STRESS_POINT_COLOR);
        drawStressPoint(canvas, rect, paint, lineIndex, startIndex, endIndex, rect.left + stressStartX, rect.right);
    }


    /**
     * Draws a pill for each stress word of the line whose index lies in [startWordIndex,
     * endWordIndex], clipped horizontally to startX..endX with margins. The highlight and
     * unhighlight passes call it with the full word range and complementary clip ranges. It also
     * updates the selected stress rect and notifies the listener when the selection moves.
     */
    private void drawStressPoint(Canvas canvas, Rect textRect, Paint paint, int lineIndex, int startWordIndex, int endWordIndex, int startX, int endX) {
        if (mStressPointIndexList.isEmpty()) {
            return;
        }
        if (mStressPointIndexList.get(lineIndex).isEmpty()) {
            return;
        }
        if (endWordIndex < startWordIndex) {
            return;
        }
        canvas.save();
        // Dot band starts a sixth of a line space plus 2 dp above the top of the font box and is
        // one line space minus 2 dp tall.
        int top = getStressTop(textRect, paint) - mLineSpace / 6 - DensityUtil.dp2px(2);
        int bottom = top + mLineSpace - DensityUtil.dp2px(2);
        // The clip reaches 5 dp left and 10 dp right of the given range.
        canvas.clipRect(startX - DensityUtil.dp2px(5), top, endX + DensityUtil.dp2px(5) * 2, bottom);
        List<Integer> list = mStressPointIndexList.get(lineIndex);
        for (int i = 0; i < list.size(); i++) {
            Integer integer = list.get(i);
            int index = integer;
            if (index >= startWordIndex && index <= endWordIndex) {
                int colorCenterX = getCurrentStressPointCenterX(lineIndex, index, paint);
                int w = STRESS_UN_SELECT_WIDTH;
                int h = STRESS_UN_SELECT_HEIGHT;
                boolean isSelect = false;
                Pair<Integer, Integer> key = new Pair<>(lineIndex, index);
                // Selection depends on time alone (see isSelectStress), so both draw passes get
                // the same answer.
                isSelect = isSelectStress(key);
                if (isSelect) {
                    w = STRESS_SELECT_WIDTH;
                    h = STRESS_SELECT_HEIGHT;
                }
                int stressPointColor = getStressColor(new Pair<>(lineIndex, index), isSelect);
                paint.setColor(stressPointColor);
                RectF rectF;
                int l = textRect.left + colorCenterX - w / 2;
                int r = textRect.left + colorCenterX + w / 2;
                // A pill that would start left of the canvas origin is moved to start at 0,
                // keeping its width.
                if (l < 0) {
                    l = 0;
                    r = w;
                }
                rectF = new RectF(l, top, r, top + h);
                canvas.drawRoundRect(rectF, h / 2, h / 2, paint);
                if (isSelect) {
                    // Converts to on-screen coordinates: adds the horizontal scroll shift and
                    // subtracts the target vertical scroll.
                    mCurrentSelectStressRect.set(rectF.left + mScrollXOffset, rectF.top - mScrollOffset, rectF.right + mScrollXOffset, rectF.bottom - mScrollOffset);
                    if (mCurrentSelectStress == null) {
                        if (mOnStressChangeListener != null) {
                            // 第一次加载
                            mOnStressChangeListener.onStressChange(null, key, stressPointColor);
                        }
                    } else {
                        // Compared with the last reported key; when they differ the listener gets
                        // both.
                        if (mCurrentSelectStress.first != lineIndex || mCurrentSelectStress.second != index) {
                            if (mOnStressChangeListener != null) {
                                mOnStressChangeListener.onStressChange(mCurrentSelectStress, key, stressPointColor);
                            }
                        }
                    }
                    mCurrentSelectStress = key;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Falls back to white for a key not in the map.
     */
    private int getStressColor(Pair<Integer, Integer> pair, boolean isSelect) {
        if (mStressWords.get(pair) != null) {
            if (isSelect) {
                return mStressWords.get(pair).getStressSelectColor();
            } else {
                return mStressWords.get(pair).getStressUnSelectColor();
            }
        }
        return Color.parseColor("#ffffff");
    }

    /**
     * The first stress word of the song counts as selected until its start time. Any other stress
     * word is selected only while mCurrentTime equals its start exactly. With a single stress word
     * in the song only the first rule applies.
     */
    private boolean isSelectStress(Pair<Integer, Integer> key) {
        if (key == null) {
            return false;
        }
        if (mStressWordsKeys.isEmpty()) {
            return false;
        }
        if (mStressWordsKeys.get(0).first == key.first && mStressWordsKeys.get(0).second == key.second
                && mStressWords.get(mStressWordsKeys.get(0)) != null && mStressWords.get(mStressWordsKeys.get(0)).getStart() > mCurrentTime) {
            return true;
        }
        if (mStressWordsKeys.size() == 1) {
            return false;
        }
        // Pair.equals compares contents, so a freshly built key finds the stored one.
        int index = mStressWordsKeys.indexOf(key);
        if (index < 0) {
            return false;
        }
        key = mStressWordsKeys.get(index);
        if (mStressWords.get(key) == null) {
            return false;
        }
        return mStressWords.get(key).getStart() == mCurrentTime;
    }

    /**
     * Mirror of drawUnHighLightWords: text left of startX in the highlight colour, then dots from
     * the text's left to stressStartX.
     */
    private void drawHighLightWords(Canvas canvas, String data, Rect rect, int startX, Paint paint, int lineIndex, int startIndex, int endIndex, int stressStartX) {
        paint.setColor(mCurrentHighlightColor);
        setPaintGradient(paint, mCurrentHighlightColor);
        //不需要计算，直接画
        canvas.save();
        int top = rect.top - mLineSpace;
        int bottom = rect.bottom + mLineSpace;
        canvas.clipRect(rect.left, top, rect.left + startX, bottom);
        drawText(canvas, data, rect, paint);
        canvas.restore();
        // Same guards as drawStressPoint's own early returns.
        if (!mStressPointIndexList.isEmpty()) {
            if (!mStressPointIndexList.get(lineIndex).isEmpty()) {
                if (endIndex >= startIndex) {
                    drawStressPoint(canvas, rect, paint, lineIndex, startIndex, endIndex, rect.left, rect.left + stressStartX);
                }
            }
        }
    }

    /**
     * Returns a word's centre x relative to the line's left: width of the full text through that
     * word minus half the word's own width, measured at the paint's current size. Example: words
     * 20 and 30 px wide give 50 - 15 = 35 for the second.
     */
    private int getCurrentStressPointCenterX(int lineIndex, int stressPointWordIndex, Paint paint) {
        int stressPointWordCenterX = 0;
        LrcSentence lrcSentence = mVerbatimSentences.get(lineIndex);
        List<LrcWord> wordsList = lrcSentence.getWords();
        int lenCount = 0;
        for (int i = 0; i <= stressPointWordIndex; i++) {
            lenCount = lenCount + null2String(wordsList.get(i).getWord()).length();
        }
        String str = null2String(lrcSentence.getFullText());
        if (lenCount > 0) {
            try {
                stressPointWordCenterX = (int) (stressPointWordCenterX + paint.measureText(str, 0, lenCount));
            } catch (Exception e) {
            }
        }
        if (!wordsList.isEmpty()) {
            if (stressPointWordIndex >= 0 && stressPointWordIndex < wordsList.size()) {
                stressPointWordCenterX -= paint.measureText(null2String(wordsList.get(stressPointWordIndex).getWord())) / 2.0f;
            }
        }
        return stressPointWordCenterX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVerbatimLrc(canvas);
        // Milliseconds left until the first sentence; negative once singing time is reached.
        int temp = mStartSingTime - mCurrentTime;
        // Latches started, so the countdown stays hidden after the first sentence begins until
        // reset, stop or dataInit clears it.
        if (temp < 0 && !started) {
            // 放歌
            started = true;
        }
        // Countdown dots appear only with manual countdown enabled, in the last four seconds
        // before the first sentence.
        if (isNeedManualCountdown && (temp) >= 0 && temp <= getPreSingTimeMills() && !started) {
            //在前奏中画开始的点
            drawStartPoint(canvas, mCurrentTime);
        }
    }

    /**
     * Lead-in length in ms, used for the countdown window and the animator range.
     */
    public static int getPreSingTimeMills() {
        return 4000;
    }

    private int float2Int(float value) {
        // Halves round up, e.g. 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    private String null2String(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * 绘制最终的LRC歌词
     *
     * @param canvas
     */
    private void drawVerbatimLrc(Canvas canvas) {
        if (null == mVerbatimSentences || mVerbatimSentences.isEmpty()) {
            return;
        }
        int fontAndSpaceHeight = mCommonFontSize + mLineSpace;
        // Example: a 600 px view with a 20 px highlight font and 32 px rows gives (600 - 20) / 32
        // + 1 = 19 rows.
        if (mMaxRows <= 0 && fontAndSpaceHeight > 0) {
            mMaxRows = (getHeight() - mHighLightFontSize) / fontAndSpaceHeight + 1;
        }
        int start = 0;
        int end = 0;
        //mCurrentLineIndex = 0的时候，mMaxRows多一行，防止第一行与中间一行歌词跳动
        if (mCurrentLineIndex == 0) {
            start = mCurrentLineIndex;
            // On the first sentence this gives rows 0 to mMaxRows - 2, since no row above it
            // exists.
            end = start + mMaxRows - 1 + (mCurrentLineIndex) - 1;
        } else {
            // Otherwise mHighLineOffset rows above the current sentence are shown. Example:
            // mMaxRows 8 and current 5 give rows 4 to 11 before clamping to the list.
            start = mCurrentLineIndex - mHighLineOffset;
            end = start + mMaxRows - 1;
        }

        start = Math.max(start, 0);
        end = Math.min(end, mVerbatimSentences.size() - 1);

        // Row k is always placed at (k + mHighLineOffset) row heights plus half the highlight size
        // in content coordinates; with scrollY at current × row height, the current sentence
        // settles one row below the top, before getTextRect's shift.
        rowY = (mHighLineOffset + start) * (mCommonFontSize + mLineSpace) + mHighLightFontSize / 2;

        //判断显示的行数是否已铺满
        int rowIndex = mCurrentLineIndex == 0 ? end - start + 1 + 1 : end - start + 1;
        mIsLastLineEnd = rowIndex >= mMaxRows;


        for (int i = start; i <= end; i++) {
            // With a single-row window the first-row marker wins.
            if (i == start) {
                //如果是第一行
                isFirstOrLastLine = Integer.MIN_VALUE;
            } else if (i == end) {
                //如果是最后一行
                isFirstOrLastLine = Integer.MAX_VALUE;
            } else {
                //非第一行非最后一行
                isFirstOrLastLine = 0;
            }
            LrcSentence item = mVerbatimSentences.get(i);

            String str = null2String(item.getFullText());
            long sentenceStartTime = 0;
            List<LrcWord> wordsList = item.getWords();
            if (!item.getWords().isEmpty()) {
                sentenceStartTime = item.getWords().get(0).getStart();
            }
            if (i == mCurrentLineIndex) {
                Paint paint = getCurrentPaint();
                // Grows from common to highlight size as the factor goes from 0 to 1. Example: 16
                // and 20 px at factor 0.5 give 18 px.
                int fontSize = float2Int(mCommonFontSize + (mHighLightFontSize - mCommonFontSize) * mHighLightFontScaleFactor);
                paint.setTextSize(fontSize);
                int parentWidth = mWidth;
                int subWidth = float2Int(paint.measureText(str));
                //居中
                if (subWidth <= parentWidth) {
                    mStartPointOffset = (parentWidth - subWidth) / 2;
                    Rect textRect = getTextRect(subWidth, mStartPointOffset, rowY, paint);
                    drawLrcWordsOneLine(canvas, i, textRect, paint, false);
                } else {//左对齐
                    mStartPointOffset = 0;
                    //横向滚动进行中时不再重新开始滚动
                    boolean canScroll = true;
                    if (mHorizontalScrollAnimator != null) {
                        canScroll = !mHorizontalScrollAnimator.isRunning();
                    }
                    // Left is the animated scroll x, so the line slides left while the animator
                    // runs.
                    Rect textRect = getTextRect(subWidth, mSentenceLineScrollX, rowY, paint);
                    drawLrcWordsOneLine(canvas, i, textRect, paint, canScroll);
                }
            } else {

                Paint paint = getCurrentPaint();
                if (!mShowPaintedSentences && mCurrentLineIndex > i) {
                    paint.setAlpha(0);
                } else {
                    paint.setAlpha(255);
                }

                float fontSize = 0;
                int fontColor;
                // The previously current sentence shrinks from highlight to common size over the
                // same factor, mirroring the new line's growth.
                if (i == mLastLineIndex) {
                    fontSize = mHighLightFontSize - (mHighLightFontSize - mCommonFontSize) * mHighLightFontScaleFactor;
                } else {
                    fontSize = mCommonFontSize;
                }
                int distance = Math.abs(i - mCurrentLineIndex);
                // Rows above the current one use the highlight colour; rows below use the
                // not-yet-sung colour.
                if (i < mCurrentLineIndex) {
                    fontColor = mCurrentHighlightColor;
                } else {
                    fontColor = getBelowSentenceFontColor(distance);
                }

                paint.setTextSize(fontSize);
                paint.setColor(fontColor);
                setPaintGradient(paint, fontColor);

                int parentWidth = mWidth;
                int subWidth = float2Int(paint.measureText(str));
                int offsetX = Math.max((parentWidth - subWidth) / 2, 0);
                // A row is drawn only if its first word starts at or after mStartSingTime; a row
                // with no words counts as starting at 0.
                if (sentenceStartTime >= mStartSingTime) {
                    Rect textRect = getTextRect(subWidth, offsetX, rowY, paint);
                    drawText(canvas, str, textRect, paint);
                    // Non-current rows draw all their dots without a progress clip, each sized by
                    // isSelectStress, so a selected dot on another row is drawn and reported too.
                    drawStressPoint(canvas, textRect, paint, i, 0, item.getWords().size() - 1, textRect.left, textRect.right);

                }
            }
            // Advances to the next row; setPaintGradient for that row reads the new value.
            rowY += (mCommonFontSize + mLineSpace);
        }
    }

    /**
     * 获取未唱歌词的字体颜色
     *
     * @param distance
     * @return
     */
    private int getBelowSentenceFontColor(int distance) {
        // All three branches return mUnSongLineColor.
        if (distance == 1) {
            return mUnSongLineColor;
        } else if (distance == 2) {
            return mUnSongLineColor;
        } else {
            return mUnSongLineColor;
        }
    }


    private int mUpLinesCount = LINES_COUNT_DEFAULT;
    private int mBelowLinesCount = LINES_COUNT_DEFAULT;
    /**
     * Gap between rows; row height everywhere is mCommonFontSize + mLineSpace.
     */
    private int mLineSpace = LINE_SPACE;
    /**
     * 滑动之前当前行的索引
     */
    private int mLastLineIndex = 0;
    /**
     * 当前行的索引值
     */
    private int mCurrentLineIndex = 0;
    /**
     * 当前的播放时间
     */
    private int mCurrentTime = 0;
    /**
     * Start of the first sentence after dataInit; the countdown and the lower bound in
     * updateVerbatimCurrentTime are measured from it.
     */
    private int mStartSingTime = 0;

    /**
     * 计算文本的绘制区域
     *
     * @param subWidth
     * @param startX
     * @param centerY
     * @param paint
     * @return
     */
    private Rect getTextRect(int subWidth, int startX, int centerY, Paint paint) {
        // Rect is text-size tall and centred on centerY, then moved up 30 dp and down
        // STRESS_TOP_PADDING, a net 22 dp up. Example: centerY 200 and text size 40 give top 180
        // and bottom 220 before that shift.
        Rect rect = new Rect();
        float contrainsHeight = paint.getTextSize();
        float halfContrainsHeight = contrainsHeight / 2;
        int t = (int) Math.floor((centerY - halfContrainsHeight)) - DensityUtil.dp2px(30);
        int b = (int) Math.ceil(centerY + halfContrainsHeight) - DensityUtil.dp2px(30);
        rect.left = startX;
        rect.top = t + STRESS_TOP_PADDING;
        rect.right = startX + subWidth;
        rect.bottom = b + STRESS_TOP_PADDING;
        return rect;
    }

    private void drawText(Canvas canvas, String data, Rect rect, Paint paint) {
        // Text starts at the rect's left, with a baseline that centres the font's top-to-bottom
        // box in the rect.
        int mBaseline = getBaseline(rect, paint);
        canvas.drawText(data, rect.left, mBaseline, paint);


    }

    private int getBaseline(Rect rect, Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // fontMetrics.top is negative, so subtracting it moves from the box top down to the
        // baseline. Example: rect 0..40, top -30, bottom 8: (40 - 8 - 30) / 2 + 30 = 31.
        int mBaseline = rect.top + ((rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top);
        return mBaseline;
    }

    private int getStressTop(Rect rect, Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Free space left in the rect after the font's top-to-bottom height; half of it above
        // gives the top of the font box.
        int textHeight = (rect.bottom - rect.top - fontMetrics.bottom) + fontMetrics.top;
        int top = (rect.top) + textHeight / 2;
        return top;
    }

    /**
     * 画开始唱歌之前的倒计时效果
     *
     * @param canvas
     * @param curRunTime
     */
    private void drawStartPoint(Canvas canvas, int curRunTime) {
        // One white dot per whole second left, at most four; integer division truncates, so 3500
        // ms left shows three dots and under 1000 ms none.
        int display = 4;
        int time = (mStartSingTime - curRunTime) / POINT_TIME;
        if (time <= 4) {
            display = time;
        }

        float radius = (float) (DensityUtil.dp2px(3));
        float space = (float) DensityUtil.dp2px(7);
        for (int i = 0; i < display; i++) {
            // Centres are one diameter plus 7 dp apart, at -1.5 to +1.5 steps around mWidth / 2
            // plus half the spacing; with fewer dots the right-hand ones drop out. All sit at y =
            // mLineSpace.
            float cx = (float) (mWidth / 2 + space / 2 - (STRESS_POINT_SIZE * 2 + space) * (1.5f - i));
            float cy = (float) mLineSpace;
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    /**
     * Rows shown above the current sentence; also the row offset in rowY and the gradient check.
     */
    private int mHighLineOffset = 1;

    /**
     * 设置字体渐变效果
     *
     * @param paint
     * @param color
     */
    private void setPaintGradient(Paint paint, int color) {
        // With neither flag set the shader is left as it is.
        if (isGradientLastLine || isGradientFirst) {
            int otherSize = mCommonFontSize / 2;
            if (isFirstOrLastLine == Integer.MIN_VALUE) {
                if (mCurrentLineIndex < mHighLineOffset) {
                    paint.setShader(null);
                } else {
                    if (isGradientFirst) {
                        // Vertical fade from transparent half a font above rowY to opaque half a
                        // font below, so the top row fades toward the view's top edge.
                        paint.setShader(new LinearGradient(0, rowY - otherSize,
                                0, rowY + mCommonFontSize / 2,
                                ScreenUtil2.applyAlpha(color, 0.0f),
                                ScreenUtil2.applyAlpha(color, 1.0f),
                                Shader.TileMode.CLAMP));
                    } else {
                        paint.setShader(null);
                    }
                }
            } else if (isFirstOrLastLine == Integer.MAX_VALUE) {
                // The bottom row fades the other way only when the window is full, so a short
                // list's last sentence stays solid.
                if (mIsLastLineEnd) {
                    if (isGradientLastLine) {
                        paint.setShader(new LinearGradient(0, rowY + mCommonFontSize / 2,
                                0, rowY - otherSize,
                                ScreenUtil2.applyAlpha(color, 0.0f),
                                ScreenUtil2.applyAlpha(color, 1.0f),
                                Shader.TileMode.CLAMP));
                    } else {
                        paint.setShader(null);
                    }
                } else {
                    paint.setShader(null);
                }
            } else {
                paint.setShader(null);
            }
        }
    }


    private final static int COMMON_FONT_SIZE = DensityUtil.dp2px(16);
    private final static int HIGHLIGHT_FONT_SIZE = DensityUtil.dp2px(20);
    private int mCommonFontSize = COMMON_FONT_SIZE;
    private int mHighLightFontSize = HIGHLIGHT_FONT_SIZE;
    public static final String STRESS_POINT_EMPTY_WORD = "  ";

    private HashMap<Pair<Integer, Integer>, LrcWord> mStressWords = new HashMap<>();
    private List<Pair<Integer, Integer>> mStressWordsKeys = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the wanted height from the line counts, reduced to the parent's size
        // only under EXACTLY; the width uses default handling.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightWantSize = calcWantHeightSize();
        if (heightMode == MeasureSpec.EXACTLY) {
            heightWantSize = Math.min(MeasureSpec.getSize(heightMeasureSpec), heightWantSize);
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightWantSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width centres lines and bounds the horizontal scroll.
        mWidth = w;
        mHeight = h;
    }

    private int calcWantHeightSize() {
        // Example with 3 rows above and below, 16 dp font, 16 dp space and 20 dp highlight: 6 × 32
        // + 20 + 16 + 16 + 16 = 260 dp.
        return (mUpLinesCount + mBelowLinesCount) * (mCommonFontSize + mLineSpace) + mHighLightFontSize + mLineSpace + mHighLineOffset * mLineSpace + mLineSpace;
    }


    private int mState = SCROLL_STOP;
    public static final int SCROLL_STOP = 0;
    public static final int SCROLL_MOVE = 1;
    /**
     * Bound to the creating thread's Looper; it holds at most one pending SCROLL_STOP runnable,
     * because every post is preceded by clearing all callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Target vertical scroll of the current sentence, index × row height; used to map the selected
     * stress rect to the screen.
     */
    private int mScrollOffset = 0;
    /**
     * Negative horizontal scroll distance last started, or 0; added to the selected stress rect.
     */
    private int mScrollXOffset = 0;
    /**
     * Last stress key reported to the listener.
     */
    private Pair<Integer, Integer> mCurrentSelectStress = null;


    /**
     * Applies the horizontal animator's value as the current line's left and redraws.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            mSentenceLineScrollX = float2Int(value);
            invalidate();
        }
    };


    /**
     * Restarts the single horizontal animator from startValue to endValue, marks SCROLL_MOVE and
     * schedules SCROLL_STOP after the same duration; a zero duration posts the stop right away.
     */
    private void startHorizontalScroll(float startValue, float endValue, int ms, int delta) {
        if (mHorizontalScrollAnimator == null) {
            mHorizontalScrollAnimator = ValueAnimator.ofFloat(startValue, endValue);
            mHorizontalScrollAnimator.addUpdateListener(updateListener);
            mHorizontalScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            // Cancelled first so the new values and duration do not apply to a run in progress.
            mHorizontalScrollAnimator.cancel();
            mHorizontalScrollAnimator.setFloatValues(startValue, endValue);
        }
        mHorizontalScrollAnimator.setDuration(ms);
        mHorizontalScrollAnimator.setStartDelay(delta);
        mHandler.removeCallbacksAndMessages(null);
        mState = SCROLL_MOVE;
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(mState);
        }
        stopScroll(ms);
        mHorizontalScrollAnimator.start();
    }


    private void stopScroll(int delayMs) {
        // Replacing earlier callbacks means overlapping scrolls produce one SCROLL_STOP, after the
        // latest delay.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = SCROLL_STOP;
                if (mOnScrollChangeListener != null) {
                    mOnScrollChangeListener.onScrollChange(mState);
                }
            }
        }, delayMs);
    }

    private void stopHorizontalScroll() {
        if (mHorizontalScrollAnimator != null) {
            mHorizontalScrollAnimator.cancel();
        }
        // The next over-wide line starts from its left edge.
        mSentenceLineScrollX = 0;
    }

    /**
     * @return 当前的播放时间
     */
    public int getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * @return 是否有歌词数据
     */
    public boolean isInit() {
        return mVerbatimSentences != null && !mVerbatimSentences.isEmpty();
    }

    public void updateCurrentTime(int t) {
        // Time 0 and times while detached are ignored; a real time ends the countdown animator so
        // it no longer overwrites mCurrentTime.
        if (isAttach && t != 0) {
            if (pointValueAnimator != null) {
                pointValueAnimator.cancel();
            }
            updateVerbatimCurrentTime(t);
        }
    }

    private void updateVerbatimCurrentTime(int t) {
        mCurrentTime = t;
        if (mVerbatimSentences == null || mVerbatimSentences.isEmpty()) {
            return;
        }
        int scTime = Math.max(t, mStartSingTime);
        if (mVerbatimSentences != null) {
            int i = 0;
            // Stops at the first sentence whose last word has not finished, or at one with no
            // words; if all have finished, i ends at the list size.
            for (; i < mVerbatimSentences.size(); i++) {
                LrcSentence item = mVerbatimSentences.get(i);
                List<LrcWord> wordsList = item.getWords();
                if (!wordsList.isEmpty()) {
                    if (scTime > wordsList.get(wordsList.size() - 1).getStop()) {
                        continue;
                    }
                    List<Integer> stressPointIndexList = getStressWordsIndex(item);
                    // When that sentence's first stress word starts exactly now, the index steps
                    // back one line for this update.
                    if (stressPointIndexList.size() > 0 && wordsList.get(stressPointIndexList.get(0)).getStart() == scTime) {
                        i--;
                    }
                }
                break;
            }
            //只有当前行变化了，才滚动
            if (i != mCurrentLineIndex && mCurrentLineIndex < mVerbatimSentences.size() - 1
                    || (i < mCurrentLineIndex && mCurrentLineIndex == mVerbatimSentences.size() - 1)) {//保证最后一句结束后不再滚动
                mLastLineIndex = mCurrentLineIndex;
                mCurrentLineIndex = i;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                stopHorizontalScroll();
                // One row height per sentence, matching the rowY layout, so the new line lands on
                // the same screen row.
                mScrollOffset = mCurrentLineIndex * (mCommonFontSize + mLineSpace);
                // A new scroll also restarts the font growth, since computeScroll derives it from
                // this scroll's elapsed time.
                smoothScrollTo(mScrollOffset, DURATION_FOR_LRC_SCROLL);
                mHandler.removeCallbacksAndMessages(null);
                mState = SCROLL_MOVE;
                if (mOnScrollChangeListener != null) {
                    mOnScrollChangeListener.onScrollChange(mState);
                }
                // SCROLL_STOP is posted for when the 1000 ms scroll should be done.
                stopScroll(DURATION_FOR_LRC_SCROLL);
            }
            invalidate();

        }
    }

    /**
     * Same indexes as the stored per-sentence list, recomputed from the model on each call.
     */
    private List<Integer> getStressWordsIndex(LrcSentence item) {
        List<Integer> stressPointIndexList = new ArrayList<>();
        int count = item.getWords().size();
        for (int i = 0; i < count; i++) {
            if (item.getWords().get(i).isStress()) {
                stressPointIndexList.add(i);
            }
        }
        return stressPointIndexList;
    }

    private void smoothScrollTo(int fy, int duration) {
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = sx;
        // Only the vertical delta is taken from the target; startScroll takes deltas, not end
        // points.
        int dy = fy - sy;
        mScroller.startScroll(sx, sy, dx, dy, duration);
    }

    private Scroller mScroller;

    @Override
    public void computeScroll() {
        // Runs each frame while the Scroller is busy; invalidate keeps frames coming until it
        // finishes.
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int oldY = getScrollY();
                int y = mScroller.getCurrY();
                if (oldY != y) {
                    scrollTo(getScrollX(), y);
                }
                // Font growth finishes within a third of a second. Example: 150 ms elapsed gives
                // 0.45, 400 ms gives 1.
                mHighLightFontScaleFactor = Math.min(mScroller.timePassed() * 3f / 1000f, 1f);
                invalidate();
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
    }
}
