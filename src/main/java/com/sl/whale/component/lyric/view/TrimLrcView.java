/*
 * Lets the user pick a contiguous range of lyric lines by dragging two horizontal trim lines over
 * a vertically scrolling lyric list. The outer layout hosts one inner lyric view and, in
 * drawChild, fades that child's top and bottom edges with gradient alpha masks. The inner view
 * lays rows out at a fixed pitch of fontSize + lineSpace and adds two blank rows at each end on
 * its first draw. It keeps the trim lines both as pixel positions and as row indices, and
 * recomputes each from the other. Dragging a handle near an edge starts repeating auto-scroll
 * messages, and lifting the finger snaps both lines into row gaps. Callers pass lyrics through
 * dataInit, position the lines through initTrimLineIndex or setTrimLineIndex, and read the
 * selection back through getTrimFirstIndex and getTrimLastIndex.
 */
package com.sl.whale.component.lyric.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.google.gson.Gson;
import com.sl.whale.R;
import com.sl.whale.component.appmonitor.WhaleSongPageMonitor;
import com.sl.whale.component.lyric.model.LrcSentence;
import com.sl.whale.component.lyric.model.LrcWord;
import com.selvanix.music.util.DensityUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可裁剪的歌词View，通过上下两条裁剪线选择歌词行
 * 只能上下滚动
 */
public class TrimLrcView extends RelativeLayout {

    private static final String TAG = "TrimLrcView";

    // 歌词字体大小
    private static final int LYRIC_FONT_SIZE = 16;
    // 歌词行间距大小
    private static final int LYRIC_LINE_SPACE = 20;
    // 裁剪线宽度
    private static final float LYRIC_LINE_WIDTH = 0.5F;
    // 歌词左边距
    private static final int LYRIC_PADDING_START = 10;
    // 歌词右边距
    private static final int LYRIC_PADDING_END = 10;

    public static final int DELAY = 5000;

    /**
     * Horizontal gap, in raw pixels rather than dp, between each trim-line handle icon and the
     * right edge of the lyric view.
     */
    private static final int DRAGGING_BUTTON_MARGIN_RIGHT = 7;

    /**
     * The only child of this layout, so drawChild's edge fading always applies to this lyric view.
     */
    private TrimLyricView mLrcView;

    //渐变位置数组
    private final float[] mLinearShaderPositions = new float[]{0, 1};
    //渐变色数组
    private final int[] mLinearShaderColors = new int[]{Color.WHITE, Color.TRANSPARENT};
    /**
     * Paint reused by drawChild for both gradient masks; its shader and xfermode are replaced on
     * every draw.
     */
    private Paint mPaint;
    /**
     * DST_IN keeps what is already drawn, scaled by the alpha of what is drawn over it, so the
     * gradient rectangles act as alpha masks on the lyrics.
     */
    private PorterDuffXfermode mXfermode;

    public TrimLrcView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        init(context, null);
    }

    public TrimLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        init(context, attrs);
    }

    public TrimLrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        init(context, attrs);
    }

    /**
     * Hands the list straight to the inner view; seekIndex ends up as the time threshold that
     * decides which non-selected rows are drawn, and trimFirstIndex is only stored.
     */
    public void dataInit(List<LrcSentence> lrcSentences, int seekIndex, final long songId, final String songName, final int trimFirstIndex) {
        mLrcView.setLyrics(lrcSentences, seekIndex, songId, songName, trimFirstIndex);
    }

    private void init(Context context, AttributeSet attrs) {
        generatePauseStateView(context, attrs);
    }

    /**
     * 生成歌曲暂停播放时的歌词View
     */
    private void generatePauseStateView(Context context, AttributeSet attrs) {
        // Both values are converted from dp here and again in drawChild, so the fade band and the
        // inner row pitch stay in step.
        int lineSpace = DensityUtil.dpToPx(LYRIC_LINE_SPACE);
        int fontSize = DensityUtil.dpToPx(LYRIC_FONT_SIZE);

        // Creates the inner view in code with the converted spacing and font size; no XML
        // attributes reach it.
        mLrcView = new TrimLyricView(context, lineSpace, fontSize);
        mLrcView.setPadding(LYRIC_PADDING_START, 0, LYRIC_PADDING_END, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Fills the parent in width; its height comes from the inner view's onMeasure, which
        // rounds the parent's height down to a whole number of rows.
        addView(mLrcView, lp);
    }


    /**
     * 移动裁剪的线
     */
    public void setTrimLineIndex(int seekIndex) {
        // Moves the selection around a given row and scrolls to it; this does nothing until lyrics
        // have been set.
        mLrcView.moveTrimLine(seekIndex);
    }

    /**
     * 初始化裁剪线位置
     */
    public void initTrimLineIndex(int currentIndex, int lastIndex) {
        // Only stores row indices. Pixel positions are derived later, when the first draw pads the
        // list and calls adjustTrimLines.
        mLrcView.initTrimLines(currentIndex, lastIndex);
    }

    /**
     * 获取裁剪开始行数
     */
    public int getTrimFirstIndex() {
        // Converts the padded row index held by the inner view back into an index in the list
        // passed to dataInit.
        return mLrcView.getTrimFirstIndex2();
    }

    /**
     * 获取裁剪结束行数
     */
    public int getTrimLastIndex() {
        // May return a negative value; the inner view reports that case to the page monitor before
        // returning it.
        return mLrcView.getTrimLastIndex2();
    }

    /**
     * Draws the child into an offscreen layer and then masks its top and bottom bands, so the
     * lyrics fade out toward both edges instead of being cut off sharply. The layer is needed
     * because DST_IN would otherwise also erase whatever lies behind this view.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        //新建图层
        int layerId = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        //绘制目标
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Each fade band is fontSize + 1.5 × lineSpace tall; for example 48 + 60 + 30 = 138 px at
        // three pixels per dp.
        int fontSize = DensityUtil.dpToPx(LYRIC_FONT_SIZE);
        int lineSpace = DensityUtil.dpToPx(LYRIC_LINE_SPACE);

        // Set fill style before drawing the masks, since the gradient is applied through drawRect.
        mPaint.setStyle(Paint.Style.FILL);

        // The band edges follow the child's actual bounds inside this layout, not this layout's
        // own bounds.
        int top = child.getTop();
        int bottom = child.getBottom();

        // The top mask runs from fully opaque at the bottom of the band to transparent at the
        // child's top edge, so the first row fades out upward.
        canvas.save();
        //创建渐变变化的着色器
        LinearGradient linearGradient = new LinearGradient(0, top + fontSize + lineSpace + lineSpace / 2, 0, top, mLinearShaderColors,
                mLinearShaderPositions, Shader.TileMode.CLAMP);
        // With DST_IN, only the alpha of the gradient matters; its white color is ignored.
        mPaint.setXfermode(mXfermode);
        mPaint.setShader(linearGradient);
        //设置透明度
        canvas.drawRect(0, top, getMeasuredWidth(), top + fontSize + lineSpace + lineSpace / 2, mPaint);
        mPaint.setXfermode(null);
        canvas.restore();

        // The bottom mask is the mirror image of the top one: opaque at the start of the band and
        // transparent at the child's bottom edge.
        canvas.save();
        //创建渐变变化的着色器
        LinearGradient linearGradient1 = new LinearGradient(0, bottom - fontSize - lineSpace - lineSpace / 2, 0, bottom,
                mLinearShaderColors, mLinearShaderPositions, Shader.TileMode.CLAMP);
        // Same DST_IN mode as the top mask; a new xfermode object is built here on every draw.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setShader(linearGradient1);
        //设置透明度
        canvas.drawRect(0, bottom - fontSize - lineSpace - lineSpace / 2, getMeasuredWidth(), bottom, mPaint);
        mPaint.setXfermode(null);
        canvas.restore();

        //恢复图层
        canvas.restoreToCount(layerId);

        // Returns the child's own drawChild result, so the masks do not change invalidation
        // behavior.
        return ret;
    }

    /**
     * 带裁剪线的歌词View，可上下滚动
     */
    private static class TrimLyricView extends View {

        //lyric paint
        private TextPaint textPaint;

        //原始歌词行间距
        private int lineSpace = 0;

        /**
         * Text size in pixels before shrinking; together with lineSpace it sets the row pitch used
         * by every index-to-pixel conversion below.
         */
        private int fontSize = 0;
        /**
         * Padded row index of the gap just above the selection; the first selected row is
         * firstVisibleIndex + 1. It is recomputed from trimTopY on every draw.
         */
        private int firstVisibleIndex;
        private int lastVisibleIndex;

        /**
         * Number of rows that fit in the measured height. It is set by computeVisibleLines and
         * bounds both the draw loop and isNearEnd.
         */
        private int visibleLineCount = 0; // 可见区域内lrc的行数
        /**
         * Number of blank rows added at each end of the list. It stays 0 until the first draw pads
         * the list, and from then on stays 2.
         */
        private int emptyRows = 0;
        /**
         * Which handle, if any, the current gesture grabbed. It is set on ACTION_DOWN and cleared
         * on release.
         */
        private final int ZONE_NONE = 0;
        private final int ZONE_TOP = 1;
        private final int ZONE_BOTTOM = 2;

        /**
         * Holds the caller's sentences plus the padding rows, so every index in this class counts
         * the blank rows.
         */
        private List<LrcSentence> sentences = new ArrayList<>();
        //松开手快速滑动变量
        private Scroller scroller;
        private VelocityTracker velocityTracker;
        /**
         * Drives the repeating auto-scroll while a handle is held near an edge, and the snap after
         * release.
         */
        private ScrollHandler scrollHandler = new ScrollHandler(this);

        // lrc文件是否解析完毕
        private volatile boolean hasSentences = false;
        private File lrcFile = null;
        private String songName = "";
        private long songId = 0;

        /**
         * This handler is not used by anything in this class.
         */
        private Handler messageHandler = new Handler();
        /**
         * When false, onTouchEvent declines every event so touches go to the parent; nothing shown
         * sets it to false.
         */
        private boolean scrollEnabled = true;

        /**
         * Receives trimFirstIndex from setLyrics; no drawing or touch logic here reads it.
         */
        private long seedIndex = 0;
        private float lastTouchY = 0;
        private int touchSlop;
        private int minFlingVelocity;
        private boolean dragging = false;
        private int touchZone = 0;

        /**
         * A handle can be grabbed up to 40 px above or below its line.
         */
        private final int handleTouchSlop = 40;

        //裁剪的线的位置
        private float trimTopY = 500;
        /**
         * These are pixel positions in content coordinates, so they include the scroll offset. The
         * starting values hold only until clampTrimLines derives them from row indices.
         */
        private float trimBottomY = 800;

        /**
         * Both icons decode the same drawable lazily, on the first draw or the first hit test.
         */
        Bitmap trimStartIcon;
        Bitmap trimEndIcon;

        //裁剪的线的画笔
        private Paint dividerPaint;
        private Paint iconPaint;

        private int viewWidth = 0;
        private int viewHeight = 0;

        private int textLeft = 0;
        /**
         * Index of the first sentence that has words. Rows one index away from it are drawn at a
         * higher alpha than the rest.
         */
        private int highlightIndex = 0;
        private int startIndex = 0;
        /**
         * Time threshold: an unselected row is drawn only if its first word starts at or after
         * this value.
         */
        private int currentTime = 0;
        private int seekIndex = 0;

        /**
         * Font size and line spacing come from the parent already in pixels; touch slop and fling
         * velocity come from the platform defaults for this display.
         */
        public TrimLyricView(Context context, int lineSpace, int fontSize) {
            //no attrs needed
            super(context);
            this.lineSpace = lineSpace;
            this.fontSize = fontSize;
            scroller = new Scroller(context);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        /**
         * Returns the shared TextPaint, first reset to fontSize and then shrunk one pixel at a
         * time until the text fits the view width. Resetting on each call keeps one long row's
         * shrink from carrying over to the next row.
         */
        private Paint fitTextPaint(String text) {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTypeface(Typeface.DEFAULT);
            }
            textPaint.setTextSize(fontSize);
            int size = fontSize;
            // For example, with fontSize 48 a line measuring 1100 px in a 1080 px view drops to
            // 47, 46 and so on, until it measures no wider than 1080.
            while (StaticLayout.getDesiredWidth(text, textPaint) > getWidth()) {
                size--;
                textPaint.setTextSize(size);
            }

            return textPaint;
        }

        /**
         * The divider color comes from a color resource and is fetched only once.
         */
        private Paint getDividerPaint() {
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setColor(getResources().getColor(R.color.whale_tran30_white));
            }
            return dividerPaint;
        }

        private Paint getIconPaint() {
            if (iconPaint == null) {
                iconPaint = new Paint();
            }
            return iconPaint;
        }

        /**
         * 更新歌词内容
         *
         * @param lyric 歌词
         */
        private void setLyrics(List<LrcSentence> lyric, int seekIndex, long songId, String songName, int trimFirstIndex) {
            // Stores the metadata first, because getTrimLastIndex2 includes the song id and name
            // in its error report.
            this.seedIndex = trimFirstIndex;
            this.songId = songId;
            this.songName = songName;
            // resetState clears hasSentences, so onDraw and onTouchEvent ignore the view until the
            // new list is in place.
            resetState();
            // Overrides the currentTime that resetState set, making the caller's seekIndex the
            // time filter for unselected rows.
            this.currentTime = seekIndex;
            sentences.clear();
            sentences.addAll(lyric);
            scroller.forceFinished(true);
            // Stops any fling and, if the selection is still at the top, parks its end at scroll 0
            // so an old fling cannot move the new list.
            if (firstVisibleIndex == 0) {
                scroller.setFinalY(0);
            }
            // Set last, after the list is filled, so a draw never sees a half-replaced list as
            // ready.
            hasSentences = true;
            postInvalidate();
        }

        /**
         * Runs before setLyrics replaces the list, so findFirstWordIndex still looks at the
         * previous sentences, or returns 0 on the first call.
         */
        private void resetState() {
            highlightIndex = findFirstWordIndex();
            textLeft = 0;
            // The scroll is returned to the top only when the selection starts at row 0.
            if (firstVisibleIndex == 0) {
                scrollTo(0, 0);
            }
            currentTime = startIndex;
            seekIndex = 0;
            hasSentences = false;
            touchZone = ZONE_NONE;
        }

        /**
         * 获取裁剪开始行数
         */
        public int getTrimFirstIndex2() {
            // For example, with two padding rows and firstVisibleIndex 3, the first selected
            // padded row is 4, which is index 2 in the caller's list.
            return firstVisibleIndex + 1 - emptyRows;
        }

        /**
         * 获取裁剪结束行数
         */
        public int getTrimLastIndex2() {
            // The last selected padded row is lastVisibleIndex − 1. For example, lastVisibleIndex
            // 6 with two padding rows gives index 3 in the caller's list.
            int trimLastIndex = lastVisibleIndex - 1 - emptyRows;
            // A negative result means the bottom line sits among the leading padding rows. The
            // state is sent to the monitor, and the value is still returned unchanged.
            if (trimLastIndex < 0) {
                Gson gson = new Gson();
                HashMap<String, Object> extMap = new HashMap<>();
                extMap.put("songId", songId);
                extMap.put("mSongName", songName);
                extMap.put("mTrimLastLineIndex", lastVisibleIndex);
                extMap.put("mEmptyRows", emptyRows);
                extMap.put("mSentences", sentences);
                // The report carries the song id and name, both raw row values and the whole
                // padded sentence list.
                WhaleSongPageMonitor.Companion.getInstance().recordSongPageError(extMap, WhaleSongPageMonitor.ErrorType.ErrorTypeLyricCut, "歌词裁剪错误");
            }
            return trimLastIndex;
        }

        /**
         * 开始绘图
         */
        private void drawLine(Canvas canvas, String text, Rect rect, Paint paint, boolean needClip) {
            // Padding rows and empty texts are skipped here, before any clipping or painting.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The needClip flag is not passed on. The clip always starts at the left edge of the
            // text rectangle.
            drawClippedLine(canvas, text, rect, 0, paint);
        }

        /**
         * 底层单行歌词方法
         */
        private void drawClippedLine(Canvas canvas, String text, Rect rect, int clippedTextWidth, Paint paint) {
            // Selected rows are always drawn opaque white, whatever color the shared paint was
            // left with.
            paint.setColor(Color.WHITE);
            canvas.save();
            // The clip extends half a line gap above and below the text box, so glyph parts
            // outside the nominal text size are not cut off.
            int top = rect.top - lineSpace / 2;
            int bottom = rect.bottom + lineSpace / 2;
            //裁剪歌词
            canvas.clipRect(rect.left + clippedTextWidth, top, rect.right, bottom);
            drawTextCentered(canvas, text, rect, paint);
            canvas.restore();
        }

        private boolean hasLyrics() {
            return hasSentences;
        }

        /**
         * Draws nothing until setLyrics has marked the list ready.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!hasLyrics()) {
                return;
            }
            drawLyrics(canvas);
        }

        private int roundValue(float value) {
            return Math.round(value);
        }

        private String emptyIfNull(String value) {
            return value != null ? value : "";
        }

        /**
         * On the first draw with a non-empty list, padding rows are added and the trim lines are
         * placed. Nothing shown resets emptyRows, so this happens once for the life of the view.
         */
        private void drawLyrics(Canvas canvas) {
            if (sentences == null || sentences.isEmpty()) {
                return;
            }
            if (emptyRows <= 0) {
                emptyRows = 2;
                //添加两行空白歌词
                addPaddingRows(emptyRows);
                // Must follow padding, because adjustTrimLines and the clamp it calls measure
                // limits from sentences.size() − emptyRows.
                adjustTrimLines();
            }
            // Rows are drawn before the handles, so the trim lines and icons appear on top of the
            // text.
            drawLines(canvas);

            drawTrimHandles(canvas);
        }

        /**
         * 在首尾添加空白歌词行
         */
        private void addPaddingRows(int padSize) {
            // With an empty list nothing is added, which leaves emptyRows at 2 with no real
            // padding rows.
            if (sentences == null || sentences.isEmpty()) {
                return;
            }
            // Each pass inserts one blank row at the front and one at the end; fake rows fail
            // hasWords and are never drawn.
            for (int i = 0; i < padSize; i++) {
                LrcSentence sentence = new LrcSentence();
                sentence.setFullText("");
                sentence.setFakeFlag(true);
                sentences.add(0, sentence);

                LrcSentence sentence2 = new LrcSentence();
                sentence2.setFullText("");
                sentence2.setFakeFlag(true);
                sentences.add(sentence2);
            }
        }

        /**
         * Returns 0 both when the view is not ready and when no sentence has words.
         */
        private int findFirstWordIndex() {
            if (!hasLyrics()) {
                return 0;
            }
            for (int i = 0; i < sentences.size(); i++) {
                LrcSentence next = sentences.get(i);
                if (hasWords(next)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * A sentence counts as drawable only if it is real (not a padding row) and has at least
         * one word, so the first and last words can be read without a range check.
         */
        private boolean hasWords(LrcSentence sentence) {
            return sentence != null && !sentence.getFakeFlag() && sentence.getWords() != null && !sentence.getWords().isEmpty();
        }

        /**
         * Draws only rows near the viewport: rows inside the selection are drawn white and
         * centered, and rows outside it are dimmed and filtered by time.
         */
        private void drawLines(Canvas canvas) {
            int scrollY = getScrollY();
            // Starts one row above the first row at the scroll offset. For example, scrollY 500
            // with pitch 108 gives 4 − 1 = row 3. The local startIndex shadows the field of the
            // same name.
            int startIndex = Math.max(scrollY / (fontSize + lineSpace) - 1, 0);
            //根据裁剪线的位置计算裁剪区域的首尾行
            firstVisibleIndex = (int) ((trimTopY - fontSize / 2) / (lineSpace + fontSize));
            // The bottom line sits at last·p − p/2, so the division floors to last − 1 and the +1
            // restores it. For example, (618 − 24) / 108 = 5.5, which gives 5 + 1 = 6.
            lastVisibleIndex = (int) ((trimBottomY - fontSize / 2) / (lineSpace + fontSize)) + 1;
            // Draws at most visibleLineCount + 5 rows past startIndex, enough to cover the
            // viewport plus the rows partly hidden above and below.
            for (int i = startIndex; i < sentences.size() && (i - startIndex) < (visibleLineCount + 5); i++) {
                LrcSentence sentence = sentences.get(i);
                // Padding rows and sentences without words take up a row slot but draw nothing.
                if (!hasWords(sentence)) {
                    continue;
                }

                String fullText = emptyIfNull(sentence.getFullText());
                long sentenceStart = sentence.getWords().get(0).getStart();
                long sentenceEnd = sentence.getWords().get(sentence.getWords().size() - 1).getStop();
                // Only rows strictly between the two lines count as selected, which matches the
                // getters' +1 and −1 adjustments.
                if (i < lastVisibleIndex && i > firstVisibleIndex) {
                    //裁剪歌词的那一行
                    Paint paint = fitTextPaint(fullText);
                    int viewWidth = this.viewWidth;
                    int rectWidth = roundValue(paint.measureText(fullText));
                    // A text that fits is centered horizontally: left = (viewWidth − width) / 2.
                    if (rectWidth <= viewWidth) {
                        int left = (viewWidth - rectWidth) / 2;
                        int top = i * (fontSize + lineSpace);
                        Rect rect = buildRect(rectWidth, left, top, paint);
                        String fText = emptyIfNull(sentence.getFullText());
                        drawLine(canvas, fText, rect, paint, false);
                    } else {
                        // Each row's top is its index times the pitch in content coordinates;
                        // scrolling moves the canvas, not these positions.
                        int top = (fontSize + lineSpace) * i;
                        Rect rect = buildRect(rectWidth, textLeft, top, paint);
                        drawLine(canvas, emptyIfNull(sentence.getFullText()), rect, paint, true);
                    }
                } else {  //非裁剪歌词的行数
                    // Rows exactly one index away from highlightIndex get the brighter color in
                    // getLineColor.
                    int lineDis = Math.abs(i - highlightIndex);
                    Paint paint = fitTextPaint(fullText);
                    paint.setColor(getLineColor(lineDis, sentenceStart, sentenceEnd));
                    int viewWidth = this.viewWidth;
                    int rectWidth = roundValue(paint.measureText(fullText));
                    int left = (viewWidth - rectWidth) / 2;
                    left = Math.max(left, 0);
                    // Unselected rows whose first word starts before currentTime are skipped, but
                    // they still keep their slot in the layout.
                    if (sentenceStart >= currentTime) {
                        int top = (fontSize + lineSpace) * i;
                        Rect rect = buildRect(rectWidth, left, top, paint);
                        drawTextCentered(canvas, fullText, rect, paint);
                    }
                }
            }
        }

        /**
         * 画上下2头的handle
         */
        private void drawTrimHandles(Canvas canvas) {
            //画线
            int viewWidth = getWidth();
            // Each line stops where its icon begins, and the icon is then drawn centered
            // vertically on the end of the line.
            Bitmap topIcon = getTrimStartIcon();
            Bitmap bottomIcon = getTrimEndIcon();
            // The line is 0.5 dp thick and drawn downward from the trim position.
            int dividerHeight = DensityUtil.dpToPx(0.5f);
            canvas.drawRect(0, trimTopY, viewWidth - topIcon.getWidth(), trimTopY + dividerHeight, getDividerPaint());
            canvas.drawRect(0, trimBottomY, viewWidth - bottomIcon.getWidth(), trimBottomY + dividerHeight, getDividerPaint());
            //画图标
            canvas.drawBitmap(getTrimStartIcon(), viewWidth - topIcon.getWidth() - DRAGGING_BUTTON_MARGIN_RIGHT, trimTopY - topIcon.getHeight() / 2, getIconPaint());
            canvas.drawBitmap(getTrimEndIcon(), viewWidth - bottomIcon.getWidth() - DRAGGING_BUTTON_MARGIN_RIGHT, trimBottomY - bottomIcon.getHeight() / 2, getIconPaint());
        }

        private Bitmap getTrimStartIcon() {
            if (trimStartIcon == null) {
                Resources r = getResources();
                trimStartIcon = BitmapFactory.decodeResource(r, R.drawable.solo_record_trim_icon);
            }
            return trimStartIcon;
        }

        private Bitmap getTrimEndIcon() {
            if (trimEndIcon == null) {
                Resources r = getResources();
                trimEndIcon = BitmapFactory.decodeResource(r, R.drawable.solo_record_trim_icon);
            }
            return trimEndIcon;
        }

        /**
         * The time arguments are ignored; only the distance from the highlighted row matters.
         */
        private int getLineColor(int dis, long sentenceStart, long sentenceEnd) {
            // As ARGB colors, Integer.MAX_VALUE is white with alpha 0x7F and the other value is
            // white with alpha 0x33, so neighbors of the highlighted row are brighter.
            return dis == 1 ? Integer.MAX_VALUE : ((0x33 << 24) | 0xffffff);
        }

        /**
         * The rectangle is as tall as the paint's current text size, which can be smaller than
         * fontSize after fitTextPaint shrinks it.
         */
        private Rect buildRect(int rectWidth, int left, int top, Paint paint) {
            Rect rect = new Rect();
            int bottom = (int) (top + paint.getTextSize());
            rect.left = left;
            rect.top = top;
            rect.right = rect.left + rectWidth;
            rect.bottom = bottom;
            return rect;
        }

        /**
         * Also switches the shared paint to bold, and that typeface stays on the paint for later
         * measurements.
         */
        private void drawTextCentered(Canvas canvas, String text, Rect rect, Paint paint) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centers the font's full extent in the rectangle. For example, rect height 48 with
            // top −50 and bottom 13 gives (48 − 63) / 2 = −7, and a baseline of rect.top − 7 + 50
            // = rect.top + 43.
            int vertical = (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2;
            int baseline = rect.top + vertical - fontMetrics.top;
            canvas.drawText(text, rect.left, baseline, paint);
        }

        /**
         * 根据歌词行数和页面高度动态获取最适合显示的歌词行数
         */
        private int computeVisibleLines(int parentHeight) {
            // Row height here is recomputed from the dp constants, with raw fallbacks if a
            // conversion returns 0. It matches the pitch passed in from the parent.
            visibleLineCount = LYRIC_FONT_SIZE;
            int paddingTop = DensityUtil.dpToPx(LYRIC_FONT_SIZE);
            int paddingBottom = DensityUtil.dpToPx(LYRIC_LINE_SPACE);
            if (paddingBottom == 0) {
                paddingBottom = LYRIC_LINE_SPACE;
            }
            if (paddingTop == 0) {
                paddingTop = LYRIC_FONT_SIZE;
            }
            // For example, parent height 1000 at three pixels per dp gives 1000 / (48 + 60) = 9
            // rows.
            visibleLineCount = parentHeight / (paddingBottom + paddingTop);
            // Whole rows with no trailing gap. Nine rows at pitch 108 give 9 × 108 − 60 = 912 px.
            return visibleLineCount * (fontSize + lineSpace) - lineSpace;
        }

        /**
         * True when the real rows, excluding padding at both ends, are fewer than visibleLineCount
         * − 1. Background drag scrolling is then declined.
         */
        private boolean isNearEnd() {
            //歌词很少
            return sentences.size() - 2 * emptyRows < visibleLineCount - 1;
        }

        /**
         * Width follows the parent. Height is always forced to a whole number of rows, taken from
         * the exact height if one is given and otherwise computed from Integer.MAX_VALUE.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int measuredHeight;
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            final int lrcHeight;
            // Under EXACTLY the usable height is the spec size; with AT_MOST or UNSPECIFIED the
            // spec size is ignored.
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                lrcHeight = computeVisibleLines(heightSpecSize);
            } else {
                lrcHeight = computeVisibleLines(Integer.MAX_VALUE);
            }
            // Wrapping the height in an EXACTLY spec makes getDefaultSize return lrcHeight as it
            // is.
            measuredHeight = MeasureSpec.makeMeasureSpec(lrcHeight, MeasureSpec.EXACTLY);

            int height = getDefaultSize(getSuggestedMinimumHeight(), measuredHeight);
            setMeasuredDimension(width, height);
        }

        /**
         * Caches the size for the centering math in drawLines and for getMaxScrollY.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
        }

        private void releaseVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /**
         * A tracker is obtained only when missing, and released only after a drag ends, so one
         * tracker collects a whole gesture.
         */
        private void obtainVelocityTracker(MotionEvent event) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
        }

        /**
         * Handles three kinds of gesture. A drag that starts away from both handles scrolls the
         * list. A drag on a handle moves that trim line and can start repeating auto-scroll
         * messages near the edges. Release snaps the lines to row gaps.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // Returning false when there are no lyrics or scrolling is off lets the parent receive
            // the whole gesture.
            boolean consumed = true;
            if (!hasLyrics()) {
                consumed = false;
            } else if (!scrollEnabled) {
                consumed = false;
            } else {
                obtainVelocityTracker(ev);
                velocityTracker.addMovement(ev);
                int action = ev.getAction() & MotionEvent.ACTION_MASK;
                // A touch that lands during a fling stops it and counts as a drag at once, without
                // waiting for touch slop.
                if (action == MotionEvent.ACTION_DOWN) {
                    dragging = !scroller.isFinished();
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastTouchY = ev.getY();
                    // The grabbed handle is fixed at ACTION_DOWN; moving away from it later does
                    // not switch zones.
                    touchZone = getTouchZone(ev.getX(), ev.getY());
                    if (touchZone == ZONE_TOP) {
                    } else if (touchZone == ZONE_BOTTOM) {
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // ZONE_NONE scrolls the content; the trim lines keep their content positions
                    // and so move with the text.
                    if (touchZone == ZONE_NONE) {
                        // Short lyrics decline background drags, which lets the parent handle
                        // them.
                        if (isNearEnd()) {
                            consumed = false;
                        } else {
                            float eventY = ev.getY();
                            float diff = eventY - lastTouchY;
                            // Scrolling starts only after the finger moves more than touch slop,
                            // measured from the last position where a scroll was applied.
                            if (!dragging && Math.abs((int) diff) > touchSlop) {
                                dragging = true;
                            }
                            if (dragging) {
                                int sY = getScrollY();
                                int dy = (int) diff;
                                int newScroll = sY - dy;
                                // Scrolling is clamped between getMinScrollY, which hides row 0,
                                // and getMaxScrollY.
                                if (newScroll < getMinScrollY()) {
                                    newScroll = getMinScrollY();
                                } else if (newScroll > getMaxScrollY()) {
                                    newScroll = getMaxScrollY();
                                }
                                scrollTo(getScrollX(), newScroll);
                                lastTouchY = eventY;
                            }
                        }
                    } else if (touchZone == ZONE_TOP) {
                        // Converts the finger position to content coordinates so it can be
                        // compared with the trim line positions.
                        float touchY = ev.getY() + getScrollY();
                        //开始的裁剪线碰到整个歌词区域的顶部，开始自动上翻
                        if (touchY < getScrollY() + lineSpace + fontSize - getY()) {
                            // The finger is within one row of the visible top: start the repeating
                            // message 110, which scrolls up and carries the top line with it.
                            if (!scrollHandler.hasMessages(110)) {
                                scrollHandler.obtainMessage(110).sendToTarget();
                            }
                        } else {
                            //开始自动下翻
                            if (touchY > getY() + getHeight() + getScrollY() - lineSpace - fontSize) {
                                // Near the bottom edge, message 111 scrolls down with the top
                                // line, unless message 115 is already pushing both lines. The
                                // return skips the line update for this event.
                                if (!scrollHandler.hasMessages(115)) {
                                    if (!scrollHandler.hasMessages(111)) {
                                        scrollHandler.obtainMessage(111).sendToTarget();
                                    }
                                    return consumed;
                                }
                            } else {
                                // Away from both edges, any auto-scroll for the top handle is
                                // stopped.
                                scrollHandler.removeMessages(110);
                                scrollHandler.removeMessages(111);
                            }
                            // If more than one row pitch is left below, the top line follows the
                            // finger freely, and any push of both lines is cancelled.
                            if (trimBottomY - touchY > fontSize + lineSpace) {
                                //开始的裁剪线向下，碰到结束的裁剪线，无法滑动，形成边界
                                trimTopY = touchY;
                                invalidate();
                                scrollHandler.removeMessages(115);
                                //顶部裁剪线向上，碰到正常歌词区域的最上部1行，会触发自动上翻屏，不能继续向上走
                            } else if (fontSize + lineSpace + touchY > getY() + getHeight() + getScrollY() - lineSpace - fontSize) {
                                // The top line is pushing the bottom line, and the bottom line
                                // would enter the bottom edge zone, so message 115 takes over and
                                // scrolls both lines down together.
                                if (!scrollHandler.hasMessages(115)) {
                                    scrollHandler.obtainMessage(115).sendToTarget();
                                }
                            } else {
                                // Otherwise the top line pushes the bottom line ahead of it,
                                // keeping exactly one pitch between them.
                                trimTopY = touchY;
                                trimBottomY = touchY + fontSize + lineSpace;
                                invalidate();
                            }
                        }
                    } else if (touchZone == ZONE_BOTTOM) {
                        // The bottom handle mirrors the top one. Message 112 scrolls up at the top
                        // edge and 113 scrolls down at the bottom edge, both moving only the
                        // bottom line.
                        float touchY = ev.getY() + getScrollY();
                        //结束的裁剪线碰到整个歌词区域的顶部，开始自动上翻
                        if (touchY < getScrollY() + lineSpace + fontSize - getY()) {
                            // While 114 is already pushing both lines upward, this branch falls
                            // through to the line update below instead of starting 112.
                            if (!scrollHandler.hasMessages(114)) {
                                if (!scrollHandler.hasMessages(112)) {
                                    scrollHandler.obtainMessage(112).sendToTarget();
                                }
                                return consumed;
                            }
                        } else {
                            //结束的裁剪线碰到整个歌词区域的底部，开始自动下翻
                            if (touchY > getY() + getHeight() + getScrollY() - lineSpace - fontSize) {
                                // Near the bottom edge, auto-scroll takes over and this event's
                                // line update is skipped.
                                if (!scrollHandler.hasMessages(113)) {
                                    scrollHandler.obtainMessage(113).sendToTarget();
                                }
                                return consumed;
                            }
                            // Away from both edges, the bottom handle's single-line auto-scroll
                            // stops.
                            scrollHandler.removeMessages(112);
                            scrollHandler.removeMessages(113);
                        }
                        // If more than one pitch remains above, the bottom line follows the
                        // finger, and any push of the top line is cancelled.
                        if (touchY - trimTopY > fontSize + lineSpace) {
                            //结束的裁剪线向上，碰到开始的裁剪线，无法滑动，形成边界
                            trimBottomY = touchY;
                            invalidate();
                            scrollHandler.removeMessages(114);
                            //底部裁剪线向下，碰到正常歌词区域的最下方1行，会触发自动下翻屏，不能继续向下走
                        } else if (touchY - lineSpace - fontSize < (getScrollY() + lineSpace + fontSize - getY())) {
                            // Pushing the top line into the top edge zone switches to message 114,
                            // which scrolls up and moves both lines together.
                            if (!scrollHandler.hasMessages(114)) {
                                scrollHandler.obtainMessage(114).sendToTarget();
                            }
                        } else {
                            // Otherwise the bottom line drags the top line up, one pitch above it.
                            trimTopY = touchY - fontSize - lineSpace;
                            trimBottomY = touchY;
                            invalidate();
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // A fling follows only a background drag; handle drags never set dragging.
                    if (dragging) {
                        VelocityTracker tracker = velocityTracker;
                        // Velocity is in pixels per 500 ms and is negated for the Scroller,
                        // because a downward swipe must reduce scrollY.
                        tracker.computeCurrentVelocity(500);
                        int yFling = (int) tracker.getYVelocity();
                        // The fling is bounded by the same scroll range as a manual drag.
                        if (Math.abs(yFling) > minFlingVelocity) {
                            scroller.fling(getScrollX(), getScrollY(), 0, -yFling, 0, 0, getMinScrollY(), getMaxScrollY());

                            postInvalidate();
                        }
                        releaseVelocityTracker();
                        dragging = false;
                    }
                    // Cleanup runs for every release, including handle drags, which never set
                    // dragging.
                    touchZone = ZONE_NONE;
                    // The snap message is queued before the removals below; those removals cover
                    // only the auto-scroll codes 110 to 115, so the snap still runs.
                    scrollHandler.sendEmptyMessage(ACTION_TOUCH_UP);
                    scrollHandler.removeMessages(110);
                    scrollHandler.removeMessages(111);
                    scrollHandler.removeMessages(112);
                    scrollHandler.removeMessages(113);
                    scrollHandler.removeMessages(114);
                    scrollHandler.removeMessages(115);
                }
            }
            return consumed;
        }

        /**
         * Returns which handle a touch grabbed. The touch must be within handleTouchSlop of a line
         * in content coordinates and in the rightmost 1.5 icon widths. When both lines are that
         * close, the top handle wins.
         */
        public int getTouchZone(float x, float y) {
            int ret = ZONE_NONE;
            // Handles are stored in content coordinates, so the scroll offset is added to the
            // touch position.
            float yy = y + getScrollY();
            if (yy < trimTopY + handleTouchSlop && yy > trimTopY - handleTouchSlop && x > getWidth() - getTrimStartIcon().getWidth() * 1.5) {
                ret = ZONE_TOP;
            } else if (yy < trimBottomY + handleTouchSlop && yy > trimBottomY - handleTouchSlop && x > getWidth() - getTrimEndIcon().getWidth() * 1.5) {
                ret = ZONE_BOTTOM;
            }
            return ret;
        }

        /**
         * The largest scroll is the top of the last row, plus one more gap subtracted, minus the
         * view height, and never below 0.
         */
        private int getMaxScrollY() {
            int ret = 0;
            int size = sentences.size();
            if (size > 0) {
                // For example, 14 rows with font 48 and gap 60 give 13 × 48 + 12 × 60 − viewHeight
                // = 1344 − viewHeight.
                ret = size * fontSize - fontSize;
                ret += (size - 2) * lineSpace;
                ret -= viewHeight;
                ret = Math.max(ret, 0);
            }
            return ret;
        }

        /**
         * Returns one row pitch for a non-empty list, so drags and flings cannot show padding row
         * 0 at the top; an empty list gives 0.
         */
        private int getMinScrollY() {
            int ret = 0;
            int size = sentences.size();
            if (size > 0) {
                ret = lineSpace + fontSize;
                ret = Math.max(ret, 0);
            }
            return ret;
        }

        /**
         * Advances an active fling one frame at a time; each postInvalidate leads to the next
         * computeScroll until the Scroller finishes.
         */
        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                int oldY = getScrollY();
                int y = scroller.getCurrY();
                if (oldY != y) {
                    scrollTo(getScrollX(), y);
                }
                postInvalidate();
            }
        }

        //开始裁剪对应的行数
        public void initTrimLines(int currentIndex, int lastIndex) {
            // Converts the caller's indices assuming the two padding rows added on first draw. For
            // example, currentIndex 2 gives row 3, so the first selected padded row is 4, which is
            // the caller's row 2. lastIndex 5 gives 8, with the last selected row at padded 7.
            firstVisibleIndex = currentIndex + 1;
            lastVisibleIndex = lastIndex + 3;
        }

        /**
         * Runs once the list has been padded. It clamps a selection that starts too close to the
         * end, and then converts the indices to pixels and scrolls to them.
         */
        public void adjustTrimLines() {
            int maxIndex = sentences.size() - emptyRows;
            // With 10 real rows (14 padded, maxIndex 12), a firstVisibleIndex above 8 is replaced
            // by 8 and 12, which selects rows 9 to 11, the last three real rows.
            if (firstVisibleIndex > maxIndex - 2 - emptyRows) {
                firstVisibleIndex = maxIndex - 4;
                lastVisibleIndex = maxIndex;
            }
            // A gap index of 0 would put the selection on padding row 1; both indices move down by
            // one.
            if (firstVisibleIndex == 0) {
                firstVisibleIndex += 1;
                lastVisibleIndex += 1;
            }
            // Applies the pixel positions and the scroll.
            applyScroll();
        }

        /**
         * Message code for the snap after release; it differs from the auto-scroll codes 110 to
         * 115, so their removals never cancel it.
         */
        private static final int ACTION_TOUCH_UP = 120;

        /**
         * Each auto-scroll code drops any pending copy of itself, re-posts itself after 10 ms and
         * then moves one step. The loop runs until onTouchEvent or a step method removes the code.
         */
        private class ScrollHandler extends Handler {

            /**
             * Each tick moves the content 15 px, so a held auto-scroll runs at about 1500 px per
             * second when frames keep up.
             */
            int scrollStep = 15;
            /**
             * A weak reference lets a late message find the view gone and do nothing, instead of
             * keeping it alive.
             */
            WeakReference<TrimLyricView> lrcViewRef;

            public ScrollHandler(TrimLyricView lrcView) {
                this.lrcViewRef = new WeakReference<TrimLyricView>(lrcView);
            }

            @Override
            public void handleMessage(Message msg) {
                // When the view has been collected, the message is dropped and is not re-posted,
                // which ends the loop.
                TrimLyricView lrcView = lrcViewRef.get();
                if (lrcView != null) {
                    switch (msg.what) {
                        case 110:
                            // Removing before re-posting keeps one pending copy of each code, even
                            // if onTouchEvent has just queued another.
                            removeMessages(110);
                            sendMessageDelayed(obtainMessage(110), 10);
                            lrcView.scrollTopHandle(-scrollStep);
                            break;
                        case 111:
                            removeMessages(111);
                            sendMessageDelayed(obtainMessage(111), 10);
                            lrcView.scrollTopHandle(scrollStep);
                            break;
                        // The snap does not re-post itself; it runs once per release.
                        case ACTION_TOUCH_UP:
                            removeMessages(ACTION_TOUCH_UP);
                            lrcView.clampTrimLines();
                            break;
                        // Messages 112 and 113 move only the bottom line, up and down
                        // respectively.
                        case 112:
                            removeMessages(112);
                            sendMessageDelayed(obtainMessage(112), 10);
                            lrcView.scrollBottomHandle(-scrollStep);
                            break;
                        case 113:
                            removeMessages(113);
                            sendMessageDelayed(obtainMessage(113), 10);
                            lrcView.scrollBottomHandle(scrollStep);
                            break;
                        // Messages 114 and 115 move both lines together, upward for 114 and
                        // downward for 115.
                        case 114:
                            removeMessages(114);
                            sendMessageDelayed(obtainMessage(114), 10);
                            lrcView.scrollTopBoundary(-scrollStep);
                            break;
                        // Code 115 is started from the top handle, but it advances through the
                        // bottom line.
                        case 115:
                            removeMessages(115);
                            sendMessageDelayed(obtainMessage(115), 10);
                            lrcView.scrollBottomBoundary(scrollStep);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * 对裁剪的线的操作
         */
        public void moveTrimLine(int seekIndex) {
            // Does nothing before setLyrics, because without the ready flag the padded size and
            // emptyRows would not match.
            if (!hasSentences) {
                return;
            }
            // maxIndex is the index of the first trailing padding row.
            int maxIndex = sentences.size() - emptyRows;
            // A seek near the end selects the last three real rows, as adjustTrimLines does,
            // though the threshold here is one row later.
            if (seekIndex > maxIndex - 1 - emptyRows) {
                firstVisibleIndex = maxIndex - 4;
                lastVisibleIndex = maxIndex;
            } else {
                // Otherwise the gap above the selection is one row before seekIndex and the bottom
                // gap is three rows after it, so rows seekIndex to seekIndex + 2 are selected.
                firstVisibleIndex = seekIndex - 1;
                lastVisibleIndex = seekIndex + 3;
            }
            // A gap at row 0 would select padding; both indices shift by one.
            if (firstVisibleIndex == 0) {
                firstVisibleIndex += 1;
                lastVisibleIndex += 1;
            }
            applyScroll();
        }

        /**
         * Turns the row indices into trim line pixels and then scrolls relative to the new top
         * line.
         */
        private void applyScroll() {
            clampTrimLines();
            // The target scroll is the top line position minus the current scroll minus one pitch.
            // For example, trimTopY 402, scrollY 0 and pitch 108 give 294, which keeps one row
            // visible above the selection.
            float lines = trimTopY - getScrollY() - fontSize - lineSpace;
            float scrollLimit = getMaxScrollY();
            // Capped at getMaxScrollY so the last rows are not scrolled past the bottom; no lower
            // bound is applied here.
            setScrollY((int) (lines > scrollLimit ? scrollLimit : lines));
        }

        /**
         * 拖动开始裁剪线时自动翻屏
         */
        private void scrollTopHandle(int scrollStep) {
            // Stops the top handle's auto-scroll once the lines are less than one pitch apart.
            if (trimBottomY - trimTopY < fontSize + lineSpace) {
                scrollHandler.removeMessages(110);
                scrollHandler.removeMessages(111);
                return;
            }
            // Scrolls while the top gap is at or past the padding; firstVisibleIndex is refreshed
            // by each draw, so the check follows the moving line. Adding the step to both scrollY
            // and trimTopY keeps the line still on screen while the text moves.
            if (firstVisibleIndex >= emptyRows) {
                setScrollY(getScrollY() + scrollStep);
                trimTopY += scrollStep;
                postInvalidate();
            } else {
                scrollHandler.removeMessages(110);
                scrollHandler.removeMessages(111);
            }
        }

        /**
         * 拖动结束裁剪线时自动翻屏
         */
        private void scrollBottomHandle(int scrollStep) {
            // Stops the bottom handle's auto-scroll once the lines are too close or the bottom gap
            // is still inside the leading padding.
            if (trimBottomY - trimTopY < fontSize + lineSpace) {
                scrollHandler.removeMessages(112);
                scrollHandler.removeMessages(113);
                return;
            }
            // A bottom gap inside the leading padding also ends the loop.
            if (lastVisibleIndex < emptyRows) {
                scrollHandler.removeMessages(112);
                scrollHandler.removeMessages(113);
                return;
            }
            int maxIndex = sentences.size() - emptyRows;
            // Past maxIndex, the step is skipped but the message keeps repeating until the finger
            // moves away or lifts.
            if (lastVisibleIndex <= maxIndex) {
                setScrollY(getScrollY() + scrollStep);
                trimBottomY += scrollStep;
                postInvalidate();
            }
        }

        /**
         * Moves both lines upward together, with the bottom line held one pitch below the top
         * line.
         */
        private void scrollTopBoundary(int scrollStep) {
            if (trimBottomY - trimTopY < fontSize + lineSpace) {
                scrollHandler.removeMessages(114);
                scrollHandler.removeMessages(115);
                return;
            }
            // Keeps going until the top gap enters the leading padding, and then stops the push in
            // both directions.
            if (firstVisibleIndex >= emptyRows) {
                setScrollY(getScrollY() + scrollStep);
                trimTopY += scrollStep;
                trimBottomY = trimTopY + fontSize + lineSpace;
                postInvalidate();
            } else {
                scrollHandler.removeMessages(114);
                scrollHandler.removeMessages(115);
            }
        }

        /**
         * Moves both lines downward together, with the top line held one pitch above the bottom
         * line.
         */
        private void scrollBottomBoundary(int scrollStep) {
            if (trimBottomY - trimTopY < fontSize + lineSpace) {
                scrollHandler.removeMessages(114);
                scrollHandler.removeMessages(115);
                return;
            }
            if (lastVisibleIndex < emptyRows) {
                scrollHandler.removeMessages(114);
                scrollHandler.removeMessages(115);
                return;
            }
            int maxIndex = sentences.size() - emptyRows;
            // Stops one row earlier than scrollBottomHandle, so the pushed pair does not reach the
            // trailing padding.
            if (lastVisibleIndex <= maxIndex - 1) {
                setScrollY(getScrollY() + scrollStep);
                trimBottomY += scrollStep;
                trimTopY = trimBottomY - fontSize - lineSpace;
                postInvalidate();
            }
        }

        /**
         * 结束滑动后校正歌词位置
         */
        private void clampTrimLines() {
            //上面是去除空白行数
            if (firstVisibleIndex < emptyRows) {
                // A top gap inside the leading padding moves to row 1, and the bottom gap is
                // pushed out so that at least one row stays selected.
                firstVisibleIndex = 1;
                if (lastVisibleIndex - firstVisibleIndex <= 1) {
                    lastVisibleIndex = firstVisibleIndex + 2;
                }
            }
            //下面是去除空白行数
            int maxIndex = sentences.size() - emptyRows;
            // The bottom gap may not go past the first trailing padding row.
            if (lastVisibleIndex > maxIndex) {
                lastVisibleIndex = maxIndex;
            }
            // When the lines collapse onto adjacent gaps, the top line moves up to keep one
            // selected row.
            if (lastVisibleIndex - firstVisibleIndex <= 1) {
                firstVisibleIndex = lastVisibleIndex - 2;
            }
            // Each line is placed in the middle of its gap. For example, with font 48 and gap 60,
            // index 3 gives a top at 3 × 108 + 48 + 30 = 402, and index 6 gives a bottom at 6 ×
            // 108 − 30 = 618.
            trimTopY = firstVisibleIndex * (fontSize + lineSpace) + fontSize + lineSpace / 2;
            trimBottomY = lastVisibleIndex * (fontSize + lineSpace) - lineSpace / 2;
            postInvalidate();
        }

    }

    /**
     * Callback declared here that takes a lyric file and a boolean; nothing in this class calls or
     * implements it.
     */
    public interface ILyricParserCallback {
        void onParseComplete(File lrcFile, boolean needFilter);
    }

}
