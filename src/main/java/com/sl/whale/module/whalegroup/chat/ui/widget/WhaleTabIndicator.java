/*
 * Draws a horizontally scrolling row of tab titles bound to a ViewPager, where each title's font
 * size grows from a small to a large size as its page becomes current and shrinks as it leaves.
 * The outer scroll view registers itself and a weakly held SlidingPageListener on the pager. Its
 * own onPageScrolled passes position and offset to the inner SlidingContainer, which recomputes
 * every tab's rectangle and font size and redraws. The listener scrolls the view so the tab being
 * swiped toward moves into the centre. SlidingContainer paints titles, red dots, badges and
 * subtitles directly on the canvas and turns taps into setCurrentItem calls. setViewPager needs a
 * pager that already has an adapter, because binding reads its page count and titles.
 */
package com.sl.whale.module.whalegroup.chat.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.sl.whale.AppIds;
import com.sl.whale.R;
import com.sl.whale.common.util.ResourceUtils;
import com.selvanix.music.skin.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab 指示器：标题随 ViewPager 滑动在小字号与大字号之间缩放，
 * 超过阈值的标题使用品牌色，其余使用 C2 灰色。
 */
public class WhaleTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int ANIMATION_DURATION = 300;
    /**
     * Created on the first setViewPager call and reused on later calls; it holds the indicator
     * only weakly.
     */
    private SlidingPageListener mSlidingOnPageChangeListener;
    private SlidingContainer mContainerLayout;
    private ValueAnimator mScrollAnimator;
    private ViewPager mViewPager;

    public WhaleTabIndicator(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WhaleTabIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WhaleTabIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The container is the scroll view's single child, with wrap-content width, so the scrollable
     * range equals the content width the container reports in onMeasure.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setHorizontalScrollBarEnabled(false);
        mContainerLayout = new WhaleTabIndicator.SlidingContainer(context);
        this.addView(mContainerLayout, 0, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mContainerLayout.initAttributes(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        // A null pager is ignored. Each listener is removed before it is added, so calling this
        // again with the same pager never registers either one twice. The scroll-state reset keeps
        // a state recorded from an earlier pager out of the listener's updateText decision.
        if (viewPager != null) {
            this.mViewPager = viewPager;

            if (mSlidingOnPageChangeListener == null) {
                mSlidingOnPageChangeListener = new SlidingPageListener(this);
            } else {
                viewPager.removeOnPageChangeListener(mSlidingOnPageChangeListener);
            }
            mSlidingOnPageChangeListener.resetState();
            viewPager.addOnPageChangeListener(mSlidingOnPageChangeListener);
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            mContainerLayout.bindViewPager(viewPager);
        }
    }

    public void setTextColor(int colors) {
        mContainerLayout.setTextColor2(colors);
    }

    public void setupVoiceLineView(ItemInitialListener listener) {
        mContainerLayout.setItemInitialListener(listener);
    }

    /**
     * Every pager scroll step triggers a full relayout of all tab rectangles and a redraw.
     */
    private void updatePageOffsetProgress(int position, float positionOffset) {
        mContainerLayout.layoutTabs(position, positionOffset);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mContainerLayout.setOnTabReselectedListener2(listener);
    }

    public void setOnTabPreSelectedListener(OnTabPreSelectedListener listener) {
        mContainerLayout.setOnTabPreSelectedListener2(listener);
    }

    /**
     * 设置 Tab 的小红点
     *
     * @param position 位置索引
     * @param show     show: true 显示; false 隐藏
     */
    public void updateRedDot(int position, boolean show) {
        mContainerLayout.setRedDotVisible(position, show);
    }

    /**
     * 设置小红点提示语
     *
     * @param position 位置索引
     * @param redText  小红点位置提示语
     */
    public void updateRedText(int position, String redText) {
        mContainerLayout.setRedText(position, redText);
    }

    /**
     * 设置 SubTitle信息
     *
     * @param position 位置索引
     * @param subTitle subTitle
     */
    public void updateSubTitle(int position, String subTitle) {
        mContainerLayout.setSubTitle(position, subTitle);
    }

    /**
     * Falls back to 0 before any pager is bound.
     */
    int getCurrentPosition() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    int getTabCount() {
        if (mContainerLayout != null) {
            return mContainerLayout.getTabCount2();
        }
        return 0;
    }

    /**
     * Rounds to the tab nearest the swipe; for example, position 2 with offset 0.6 rounds to 3,
     * and with three tabs that is out of range, so nothing scrolls. A running scroll animation is
     * cancelled first so it does not fight the direct scrollTo.
     */
    void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        final int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= getTabCount()) {
            return;
        }

        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }

        scrollTo(calculateScrollXForTab(position, positionOffset), 0);
    }

    /**
     * Example: selected tab left 100, width 60, next width 80, view width 300, offset 0.5 gives
     * base 100 + 30 - 150 = -20 and offset 140 * 0.5 * 0.5 = 35, so scrollX is 15.
     */
    private int calculateScrollXForTab(int position, float positionOffset) {
        final RectF selectedTab = mContainerLayout.getTabRect(position);
        final RectF nextTab;
        // For the last tab there is no next tab, so its width counts as 0 and the offset term only
        // uses half the selected width.
        if (position + 1 < getTabCount()) {
            nextTab = mContainerLayout.getTabRect(position + 1);
        } else {
            nextTab = null;
        }

        final float selectedWidth = selectedTab != null ? selectedTab.width() : 0;
        final float nextWidth = nextTab != null ? nextTab.width() : 0;

        // base scroll amount: places center of tab in center of parent
        int scrollBase = (int) (selectedTab.left + (selectedWidth / 2f) - (getWidth() / 2));
        // offset amount: fraction of the distance between centers of tabs
        int scrollOffset = (int) ((selectedWidth + nextWidth) * 0.5f * positionOffset);

        return scrollBase + scrollOffset;
    }

    private void ensureScrollAnimator() {
        if (mScrollAnimator == null) {
            mScrollAnimator = new ValueAnimator();
            mScrollAnimator.setInterpolator(new FastOutSlowInInterpolator());
            mScrollAnimator.setDuration(ANIMATION_DURATION);
            mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    scrollTo((Integer) animator.getAnimatedValue(), 0);
                }
            });
        }
    }

    /**
     * Called on every scroll frame and drives the title size interpolation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePageOffsetProgress(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnTabReselectedListener {
        /**
         * Called when a tab which is already selected is selected again by the user.
         *
         * @param position Position of the current center item.
         */
        void onTabReselected(int position);
    }

    public interface OnTabPreSelectedListener {
        /**
         * Called before switching to a tapped tab; returning false keeps the current tab.
         *
         * @param position Position of the tapped tab.
         */
        boolean canSwitch(int position);
    }

    /**
     * Measures and paints every tab itself instead of using child views. tabRects holds one
     * rectangle per tab, laid end to end from the left padding, and each width is the title's
     * current width plus badge, subtitle and trailing padding.
     */
    private static class SlidingContainer extends ViewGroup {
        final float defaultTabHeight = 44;
        final float defaultLargeTextSize = 28;
        final float defaultBadgeTextSize = 15;
        /**
         * These defaults are in dp and are converted to pixels with the display metrics in
         * initAttributes.
         */
        final float defaultTextSize = 14;
        final float defaultSubTextSize = 12;
        final float defaultBadgeSize = 10;
        final float defaultDotRadius = 3;
        private List<TabItem> tabItems;
        private TextPaint titlePaint;
        private TextPaint subTitlePaint;
        private TextPaint badgeTextPaint;
        /**
         * Parallel to tabItems and rebuilt with new objects on each layoutTabs call.
         */
        private RectF[] tabRects;
        private GestureDetector gestureDetector;
        /**
         * Last position given to layoutTabs; onLayout and the badge and subtitle setters reuse it
         * with a zero offset.
         */
        private int currentPosition = 0;
        private float tabHorizontalPadding;
        private int paddingLeft;
        private ViewPager viewPager;
        private int viewHeight;
        private float titleLineHeight;
        private float maxTextDescent;
        private float minTextDescent;
        private float minLineHeight;
        private float lineHeight;
        private float textBaseline;
        /**
         * Pixel font sizes between which titles are interpolated; textScale values range over
         * them.
         */
        private float maxTextSize;
        private float minTextSize;
        /**
         * A title switches to brandColor once its font size passes 20% of the way from min to max;
         * with 14px and 28px the threshold is 16.8px.
         */
        private float selectThreshold;
        private float dotRadius;
        private float badgeBottom;
        private float badgePadding;
        private float badgeTextInset;
        private float subTitleInset;
        private Paint indicatorPaint;
        private float badgeTextBaseline;
        private Path badgePath;
        private RectF badgeRect;

        /**
         * Both colours can be replaced by style attributes in initAttributes; textColor follows
         * the selected-text-colour attribute.
         */
        private int brandColor = ResourceUtils.INSTANCE.getColor2(R.color.whale_brand_color);
        private int textColor = ResourceUtils.INSTANCE.getColor2(R.color.whale_text_c2);

        private OnTabReselectedListener reselectListener;
        private OnTabPreSelectedListener preSelectListener;
        private ItemInitialListener itemInitialListener;

        public SlidingContainer(@NonNull Context context) {
            super(context);
        }

        public SlidingContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public SlidingContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * 初始属性
         */
        protected void initAttributes(Context context, AttributeSet attrs, int defStyle) {
            // ViewGroup skips onDraw by default, so drawing must be enabled for the tab painting
            // to run.
            this.setWillNotDraw(false);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Colour defaults come from the skin resolver and apply when no attribute overrides
            // them.
            int selectedTextColor = SkinManager.getInstance().getResolver().getColor(R.color.CB0);
            int normalTextColor = SkinManager.getInstance().getResolver().getColor(R.color.CB1);
            int indicatorColor = Color.RED;
            float smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, dm);        // 默认14dp
            // Both sizes default to the same value, so widthDelta is zero and titles do not grow
            // unless an attribute sets one of them.
            float largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, dm);
            float badgeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultBadgeSize, dm);
            float subTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultSubTextSize, dm);
            float tabHorizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);

            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(
                        attrs, AppIds.DoubleDreamBoardStyleable.WhaleTabIndicator, defStyle, 0);
                if (a != null) {
                    // Each index read from the typed array is matched against a fixed position in
                    // the styleable array, which selects the local value to override; unmatched
                    // indices are ignored.
                    for (int i = a.getIndexCount() - 1; i >= 0; i--) {
                        int attr = a.getIndex(i);
                        if (attr == 9) {
                            selectedTextColor = a.getColor(attr, selectedTextColor);
                            textColor = selectedTextColor;
                        } else if (attr == 6) {
                            normalTextColor = a.getColor(attr, indicatorColor);
                        } else if (attr == 2) {
                            indicatorColor = a.getColor(attr, indicatorColor);
                        } else if (attr == 1) {
                            smallTextSize = a.getDimensionPixelSize(attr, (int) smallTextSize);
                        } else if (attr == 0) {
                            largeTextSize = a.getDimensionPixelSize(attr, (int) largeTextSize);
                        } else if (attr == 3) {
                            badgeTextSize = a.getDimensionPixelSize(attr, (int) badgeTextSize);
                        } else if (attr == 7) {
                            subTitleTextSize = a.getDimensionPixelSize(attr, (int) subTitleTextSize);
                        } else if (attr == 5) {
                            tabHorizontalPadding = a.getDimensionPixelSize(attr, (int) tabHorizontalPadding);
                        } else if (attr == 4) {
                            brandColor = a.getColor(attr, ResourceUtils.INSTANCE.getColor2(R.color.whale_brand_color));
                        }
                    }
                    // The typed array is recycled only after every value has been copied into
                    // locals.
                    a.recycle();
                }
            }

            this.minTextSize = smallTextSize;
            this.maxTextSize = largeTextSize;
            this.selectThreshold = minTextSize + (maxTextSize - minTextSize) * 0.2f;
            this.tabHorizontalPadding = tabHorizontalPadding;
            titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setColor(selectedTextColor);
            titlePaint.setTextAlign(Paint.Align.LEFT);
            badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            badgeTextPaint.setColor(Color.WHITE);
            badgeTextPaint.setTextAlign(Paint.Align.LEFT);
            badgeTextPaint.setTextSize(badgeTextSize);
            subTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            subTitlePaint.setColor(normalTextColor);
            subTitlePaint.setTextAlign(Paint.Align.LEFT);
            subTitlePaint.setTextSize(subTitleTextSize);
            this.subTitleInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
            this.badgePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
            Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
            // The badge text's full line height; it serves as the badge height and, plus padding,
            // as the width of a one-character badge.
            this.lineHeight = fm.bottom - fm.top + fm.leading;
            this.badgeTextBaseline = fm.bottom * 1.14f;
            this.badgeTextInset = lineHeight * 0.283f;

            this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.indicatorPaint.setColor(indicatorColor);
            this.indicatorPaint.setStyle(Paint.Style.FILL);
            this.dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDotRadius, dm);

            // Title metrics at the large size set the line height and descent that onMeasure uses
            // for the shared baseline; the metrics at the small size set badge placement. The
            // paint is left at the small size.
            titlePaint.setTextSize(maxTextSize);
            fm = titlePaint.getFontMetrics();
            this.titleLineHeight = fm.bottom - fm.top + fm.leading;
            this.maxTextDescent = fm.bottom;
            titlePaint.setTextSize(minTextSize);
            fm = titlePaint.getFontMetrics();
            this.minLineHeight = fm.bottom - fm.top + fm.leading;
            this.minTextDescent = fm.bottom;

            initGestureDetector();
        }

        /**
         * Builds one TabItem per adapter page, turning a null page title into an empty string,
         * then lays out at the pager's current item with zero offset so the current tab starts at
         * full size.
         */
        public void bindViewPager(ViewPager mViewPager) {
            this.viewPager = mViewPager;
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = adapter.getCount();
            List<TabItem> items = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);
                if (title == null) {
                    title = "";
                }
                TabItem item = new TabItem(title.toString());
                items.add(item);
            }

            setTabItems(items);
            this.requestLayout();
            this.layoutTabs(viewPager.getCurrentItem(), 0);
        }

        public void setTextColor2(int colors) {
            // Repaints only when the colour actually changes; onDraw still sets brand or text
            // colour per tab on every pass.
            if ((titlePaint != null) && (colors != titlePaint.getColor())) {
                this.titlePaint.setColor(colors);
                this.invalidate();
            }
        }

        /**
         * If tabs already exist the listener is called at once; otherwise it fires when
         * setTabItems runs during binding.
         */
        public void setItemInitialListener(ItemInitialListener listener) {
            this.itemInitialListener = listener;
            if (tabItems != null) {
                listener.onItemCreated(tabItems);
            }
        }

        /**
         * 设置Tab中的小红点
         *
         * @param position tab位置索引
         * @param visible  显示标识
         */
        public void setRedDotVisible(int position, boolean visible) {
            // Positions outside the current tab list, or calls made before binding, are ignored.
            if ((tabItems == null) || (position < 0) || (position >= tabItems.size())) {
                return;
            }

            tabItems.get(position).showRedDot = visible;
            this.invalidate();
        }

        public void setRedText(int position, String redText) {
            if ((tabItems == null) || (position < 0) || (position >= tabItems.size())) {
                return;
            }

            // Multi-character text is sized to its measured width plus an inset on both sides plus
            // padding. A single character gets a fixed width of the badge line height plus
            // padding. Null or empty text clears the badge by setting its width to 0.
            if (!TextUtils.isEmpty(redText)) {
                tabItems.get(position).badgeText = redText;
                if (tabItems.get(position).badgeText.length() > 1) {
                    tabItems.get(position).badgeWidth = badgeTextPaint.measureText(tabItems.get(position).badgeText) + badgeTextInset * 2 + badgePadding;
                } else {
                    tabItems.get(position).badgeWidth = lineHeight + badgePadding;
                }
            } else {
                tabItems.get(position).badgeText = null;
                tabItems.get(position).badgeWidth = 0;
            }
            // The path and rect are created here because onDraw only touches them when a badge
            // width is non-zero, and only this method sets that width.
            if (badgePath == null) {
                badgePath = new Path();
            }
            if (badgeRect == null) {
                badgeRect = new RectF();
            }
            // Relayout updates the rectangles at once, and requestLayout lets onMeasure report the
            // new content width.
            this.layoutTabs(currentPosition, 0);
            this.requestLayout();
        }

        public void setSubTitle(int position, String subTitle) {
            if ((tabItems == null) || (position < 0) || (position >= tabItems.size())) {
                return;
            }

            // Subtitle width includes the inset so it sits apart from the title; empty text clears
            // it to width 0.
            if (!TextUtils.isEmpty(subTitle)) {
                tabItems.get(position).subTitle = subTitle;
                tabItems.get(position).subTitleWidth = subTitlePaint.measureText(subTitle) + subTitleInset;
            } else {
                tabItems.get(position).subTitle = null;
                tabItems.get(position).subTitleWidth = 0;
            }
            this.layoutTabs(currentPosition, 0);
            this.requestLayout();
        }

        public void setOnTabReselectedListener2(OnTabReselectedListener listener) {
            reselectListener = listener;
        }

        public void setOnTabPreSelectedListener2(OnTabPreSelectedListener listener) {
            preSelectListener = listener;
        }

        /**
         * Each item measures its title at the small size, then stores how much wider it is and how
         * much taller its ascent is at the large size. The ascent is the negated font top, so it
         * is positive.
         */
        private void setTabItems(List<TabItem> items) {
            this.tabItems = items;
            this.tabRects = new RectF[items.size()];

            for (TabItem itemWhale : items) {
                titlePaint.setTextSize(minTextSize);
                itemWhale.minTextWidth = titlePaint.measureText(itemWhale.title);
                itemWhale.ascent = -titlePaint.getFontMetrics().top;
                titlePaint.setTextSize(maxTextSize);
                itemWhale.widthDelta = titlePaint.measureText(itemWhale.title) - itemWhale.minTextWidth;
                itemWhale.ascentDelta = -titlePaint.getFontMetrics().top - itemWhale.ascent;
            }

            // The listener receives the live list, so later badge or subtitle changes appear in
            // the same objects.
            if (itemInitialListener != null) {
                itemInitialListener.onItemCreated(items);
            }
        }

        /**
         * 计算每个Item的所占据Rectf
         *
         * @param position       位置索引
         * @param positionOffset 位置偏移
         */
        private void layoutTabs(int position, float positionOffset) {
            // Does nothing before binding, when tabItems and tabRects are still null.
            if ((this.tabItems == null) || (this.tabRects == null)) {
                return;
            }

            this.currentPosition = position;
            for (int i = 0; i < this.tabItems.size(); i++) {
                TabItem itemWhale = this.tabItems.get(i);
                float textWidth = itemWhale.minTextWidth;
                float textWidthDest = itemWhale.minTextWidth;
                float widthDelta = itemWhale.widthDelta;
                float textAscent = itemWhale.ascent;
                // Target ascent growth is reduced by one dot diameter, which lowers the red dot on
                // growing titles.
                float textAscentDest = itemWhale.ascentDelta - dotRadius * 2; // dot height
                float badgeWidth = itemWhale.badgeWidth;
                float subTitleWidth = itemWhale.subTitleWidth;

                // The current tab shrinks and the next one grows as the offset runs from 0 to 1.
                // Example: minTextWidth 40, widthDelta 40, offset 0.25 gives 70 for the current
                // tab and 50 for the next.
                if (i == position) {
                    textWidth += (1 - positionOffset) * widthDelta;        //偏置多少
                    textAscent += (1 - positionOffset) * textAscentDest;
                }
                if (i == position + 1) {
                    textWidth += positionOffset * widthDelta;
                    textAscent += positionOffset * textAscentDest;
                }
                // Height is the measured view height, which is 0 until onMeasure has run.
                this.tabRects[i] = new RectF(0, 0, textWidth + badgeWidth + subTitleWidth + tabHorizontalPadding, this.viewHeight);
                // textScale is the font size, scaled in proportion to the width; in the example
                // above, 70 / 40 * 14 = 24.5px and 50 / 40 * 14 = 17.5px.
                itemWhale.textScale = textWidth / textWidthDest * minTextSize;
                itemWhale.dotOffsetY = textAscent;
                // Rectangles are chained: the first starts at the left padding and each later one
                // starts at the previous right edge.
                if (i == 0) {
                    this.tabRects[i].offset(paddingLeft, 0);
                } else {
                    this.tabRects[i].offset(this.tabRects[i - 1].right, 0);
                }
            }
            this.invalidate();
        }

        /**
         * 计算子元素所以占据的宽度
         */
        private float computeContentWidth() {
            // Adds slack to the last tab's right edge: the largest widthDelta minus the first
            // non-zero widthDelta. For example, deltas 20, 30 and 10 add 10px.
            if ((this.tabRects == null) || (this.tabRects.length <= 0)) {
                return 0.f;
            }
            float minTextDelta = 0;
            float maxTextDelta = 0;
            for (WhaleTabIndicator.TabItem item : tabItems) {
                if (minTextDelta == 0) {
                    minTextDelta = item.widthDelta;
                }
                maxTextDelta = item.widthDelta > maxTextDelta ? item.widthDelta : maxTextDelta;
            }
            float deltaContent = (maxTextDelta > minTextDelta ? (maxTextDelta - minTextDelta) : 0);
            return this.tabRects[this.tabRects.length - 1].right + deltaContent;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Rectangles are rebuilt here because onMeasure may have changed viewHeight and
            // paddingLeft.
            this.layoutTabs(this.currentPosition, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The baseline centres the large title's line vertically; for example, height 44, line
            // height 34 and descent 7 give 44 - 5 - 7 = 32. Badges are then aligned to the small
            // text's line on that baseline.
            this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            this.textBaseline = viewHeight - (viewHeight - this.titleLineHeight) / 2 - this.maxTextDescent;
            this.badgeBottom = textBaseline + this.minTextDescent - (this.minLineHeight - this.lineHeight) * 0.5f;
            this.paddingLeft = getPaddingLeft();
            // Width comes from the content alone and ignores the width spec, so the parent scroll
            // view can scroll across it.
            int contentWidth = (int) computeContentWidth();
            this.setMeasuredDimension(contentWidth, this.viewHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (tabRects != null) {
                for (int i = 0; i < tabRects.length; i++) {
                    RectF rect = tabRects[i];
                    TabItem item = tabItems.get(i);
                    // Every tab shares one paint, so size and colour are set again for each tab
                    // before its title is drawn.
                    titlePaint.setTextSize(item.textScale);
                    titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
                    if (item.textScale > selectThreshold) {
                        titlePaint.setColor(brandColor);
                    } else {
                        if (titlePaint.getTypeface() != Typeface.DEFAULT) {
                            titlePaint.setColor(textColor);
                        }
                    }
                    canvas.drawText(item.title, rect.left, textBaseline, titlePaint);
                    if (item.showRedDot) {
                        // The dot sits just past the title's area, before the trailing padding,
                        // raised by the tab's interpolated ascent.
                        canvas.drawCircle(rect.right - tabHorizontalPadding + dotRadius * 0.5f, textBaseline - item.dotOffsetY + dotRadius, dotRadius, indicatorPaint);
                    }
                    if (item.badgeWidth > 0) {
                        badgePath.reset();
                        // The badge is right-aligned against the trailing padding and spans one
                        // badge line height up from badgeBottom.
                        badgeRect.set(rect.right - tabHorizontalPadding - item.badgeWidth + badgePadding, badgeBottom - lineHeight, rect.right - tabHorizontalPadding, badgeBottom);
                        badgePath.addRoundRect(badgeRect, badgeRect.height(), badgeRect.height(), Path.Direction.CW);
                        canvas.drawPath(badgePath, indicatorPaint);
                        canvas.drawText(item.badgeText, rect.right - tabHorizontalPadding - item.badgeWidth + badgePadding + badgeTextInset, badgeBottom - badgeTextBaseline, badgeTextPaint);
                    }
                    if (item.subTitleWidth > 0) {
                        // The subtitle is right-aligned in the same slot and shares the title
                        // baseline.
                        canvas.drawText(item.subTitle, rect.right - tabHorizontalPadding - item.subTitleWidth + subTitleInset, textBaseline, subTitlePaint);
                    }
                }
            }
        }

        private void initGestureDetector() {
            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning false here stops the detector from taking the gesture, so the view
                    // does not consume touches outside the tab strip, which spans from x = 0 to
                    // the last tab's edge plus padding, or before a pager is bound.
                    if ((tabRects == null) || (tabRects.length <= 0)) {
                        return false;
                    }
                    RectF lastTab = new RectF(tabRects[tabRects.length - 1]);
                    lastTab.left = 0;
                    lastTab.right += tabHorizontalPadding;
                    return lastTab.contains(e.getX(), e.getY()) && (viewPager != null);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (tabRects != null) {
                        for (int i = 0; i < tabRects.length; i++) {
                            // A copy is tested so that the widened hit area (first tab to x = 0,
                            // last tab plus padding) never alters the layout rectangles.
                            RectF rect = new RectF(tabRects[i]);
                            if (i == 0) {
                                rect.left = 0;
                            } else if (i == tabRects.length - 1) {
                                rect.right += tabHorizontalPadding;     //为了美化，向后延伸一点
                            }
                            if (rect.contains(e.getX(), e.getY()) && (viewPager != null)) {
                                int prePosition = viewPager.getCurrentItem();
                                // A veto still returns true, so the tap is consumed without
                                // switching pages.
                                if (preSelectListener != null && !preSelectListener.canSwitch(i)) {
                                    return true;
                                }
                                viewPager.setCurrentItem(i);
                                // The reselect callback fires only when the tapped tab was already
                                // current before setCurrentItem.
                                if ((prePosition == i) && (reselectListener != null)) {
                                    reselectListener.onTabReselected(i);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return this.gestureDetector.onTouchEvent(event);
        }

        /**
         * An out-of-range position gets an empty rectangle rather than null; the array must
         * already exist.
         */
        RectF getTabRect(int position) {
            if ((position >= 0) && (position < tabRects.length)) {
                return tabRects[position];
            }
            return new RectF();
        }

        int getTabCount2() {
            if (tabItems != null) {
                return tabItems.size();
            }
            return 0;
        }
    }

    /**
     * 以弱引用持有WhaleTabIndicator，把ViewPager的滚动位置同步给它
     */
    public static class SlidingPageListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<WhaleTabIndicator> indicatorRef;
        private int previousScrollState;
        private int scrollState;

        public SlidingPageListener(WhaleTabIndicator mWhaleTabIndicator) {
            indicatorRef = new WeakReference<>(mWhaleTabIndicator);
        }

        /**
         * Keeps one step of history so onPageScrolled can tell a drag-driven settle from one
         * started directly from idle.
         */
        @Override
        public void onPageScrollStateChanged(final int state) {
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            WhaleTabIndicator indicator = indicatorRef.get();
            if (indicator != null) {
                // updateText is false only when the pager went straight from idle to settling
                // without a drag in between.
                boolean updateText = scrollState != ViewPager.SCROLL_STATE_SETTLING || previousScrollState != ViewPager.SCROLL_STATE_IDLE;
                indicator.setScrollPosition(position, positionOffset, updateText);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        /**
         * Zero is ViewPager.SCROLL_STATE_IDLE, so both states start as idle.
         */
        void resetState() {
            this.scrollState = 0;
            this.previousScrollState = 0;
        }
    }

    /**
     * Per-tab measurements and state shared by layout and drawing. A badgeWidth or subTitleWidth
     * of 0 means that element is absent, and textScale holds the current font size in pixels.
     */
    public static class TabItem {
        float minTextWidth;
        float widthDelta;
        float ascent;
        float ascentDelta;
        float textScale;
        String title;
        String badgeText;
        String subTitle;
        float badgeWidth;
        float subTitleWidth;
        boolean showRedDot;
        float dotOffsetY;

        TabItem(String title) {
            this.title = title;
        }
    }

    /**
     * Called with the tab list as soon as both the list and the listener exist.
     */
    public interface ItemInitialListener {
        void onItemCreated(List<TabItem> items);
    }
}
