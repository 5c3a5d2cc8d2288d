/*
 * Shows a list of items as an endlessly looping pager by giving the adapter a page count far
 * larger than the list and mapping every page position to an item with position % size. Subclasses
 * build and fill each page through initItemView and bindItemView. setViewData installs the
 * adapter, slows short scrolls and starts in the middle at a page that maps to item 0. A
 * handler-posted task then advances one page every loopDuration ms. Touching the pager, or
 * detaching the view, stops that task, and lifting the finger or reattaching restarts it.
 * onPageSelected reports the shown item and moves the highlight among the dots that setDotsViews
 * builds, which needs setViewData to have run first.
 */
package com.sl.whale.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.sl.whale.R;
import com.sl.whale.common.util.ScreenUtil2;
import com.sl.whale.common.util.extension.ClickFilter;
import com.selvanix.music.util.ContextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class LoopViewPager<T> extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Page count used while looping, 10000 pages, so the timer can advance for a long time before
     * reaching the end.
     */
    private final static int MAX_PAGER_COUNT = 5 * 2000;

    @NonNull
    private ViewPager viewPager;
    @Nullable
    private List<T> dataList;
    @Nullable
    private OnItemClickListener<T> onItemClickListener;
    @Nullable
    private OnPageSelectedListener<T> onPageSelectedListener;
    @Nullable
    private LinearLayout dotsViewGroup;
    protected Context context;
    //瞎写的一个数字
    private int pagerCount = MAX_PAGER_COUNT;
    protected long loopDuration = 3000;//轮播间隔
    /**
     * Checked by loopTimerTask so that, once stopped, a run neither advances the page nor posts
     * itself again.
     */
    private boolean isStop = false;//是否停止轮播
    /**
     * When false, startImageTimerTask does nothing, so the pager never advances by itself.
     */
    private boolean isAutoLoop = true;

    public LoopViewPager(Context context) {
        super(context);
        initView(context);
    }

    public LoopViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoopViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public abstract View initItemView(ViewGroup viewGroup);

    public abstract void bindItemView(T t, @NonNull View itemView);

    /**
     * The position passed on is the raw pager position, not the item index; with 3 items, page
     * 4998 reports position 4998 for item 0.
     */
    private void onItemClick(int position, T t) {
        if (ClickFilter.INSTANCE.isClickWithin300() || onItemClickListener == null) {
            return;
        }
        onItemClickListener.onItemClick(position, t);
    }

    /**
     * A null or empty list is ignored and the previous adapter stays. Call setAutoLoop before this
     * method, because the start page below is computed from pagerCount.
     */
    public void setViewData(ArrayList<T> imageList) {
        //第一步 判断数据是不是为空
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        this.dataList = imageList;
        // A single item gets one page and no timer, so it can neither be swiped nor auto-advanced.
        if (imageList.size() == 1) {
            pagerCount = imageList.size();
            isAutoLoop = false;
        }

        LoopPagerAdapter adapter = new LoopPagerAdapter(imageList);
        // 替换ViewPager的Scroller，延长较短的滑动动画时长
        setViewPagerScroller();
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        if (imageList.size() > 1) {
            // Picks the page nearest the middle that maps to item 0, so the user can swipe both
            // ways. With 10000 pages and 3 items: 5000 - (5000 % 3) = 5000 - 2 = 4998, and 4998 %
            // 3 = 0.
            int currentItem = (pagerCount / 2) - ((pagerCount / 2) % imageList.size());
            viewPager.setCurrentItem(currentItem);
        }
        // Does nothing until the view has a handler; onAttachedToWindow starts the timer in that
        // case.
        startImageTimerTask();
    }

    /**
     * 控制图片的轮转速度
     */
    private void setViewPagerScroller() {
        // Uses reflection to swap ViewPager's private scroller for one with the same interpolator
        // that quadruples any scroll shorter than 500 ms, so a 300 ms page change takes 1200 ms.
        // If either field cannot be found or set, the exception is swallowed and the default
        // scroller stays.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            Scroller scroller = new Scroller(getContext(), (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    if (duration < 500) {
                        duration *= 4;
                    }
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            mScroller.set(viewPager,scroller);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    /**
     * Turning looping on always restores the 10000-page count, and the given count is then
     * ignored. Turning it off uses the given count as the number of pages.
     */
    public void setAutoLoop(boolean isAutoLoop,int pagerCount){
        this.isAutoLoop = isAutoLoop;
        this.pagerCount = isAutoLoop ? MAX_PAGER_COUNT : pagerCount;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        this.context = context;
        viewPager = new ViewPager(context);
        this.addView(viewPager);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(params);
        // Every action other than ACTION_UP, such as DOWN or MOVE, pauses auto-advance, and only
        // ACTION_UP resumes it. Returning false leaves the event to ViewPager so swiping still
        // works.
        viewPager.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startImageTimerTask();
            } else {
                stopImageTimerTask();
            }
            return false;
        });
        viewPager.addOnPageChangeListener(this);
    }

    private void startImageTimerTask() {
        if(!isAutoLoop){
            return;
        }
        isStop = false;
        if (getHandler() != null) {
            // Removing first keeps repeated calls from queuing several copies of the task, which
            // would advance pages faster than loopDuration.
            getHandler().removeCallbacks(loopTimerTask);
            getHandler().postDelayed(loopTimerTask, loopDuration);
        }
    }

    /**
     * viewpager自动轮换任务
     */
    private Runnable loopTimerTask = new Runnable() {
        @Override
        public void run() {
            if (!isStop) {
                // Moves one page ahead, which shows the next item because pages map to items by
                // position % size, then reposts itself for the next step.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (getHandler() != null) {
                    getHandler().postDelayed(this, loopDuration);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        startImageTimerTask();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopImageTimerTask();
    }

    private void stopImageTimerTask() {
        isStop = true;
        if (getHandler() != null) {
            getHandler().removeCallbacks(loopTimerTask);
        }
    }

    /**
     * 设置原点的选择用的bg
     */
    protected void setDotsViews() {
        if (dotsViewGroup == null) {
            if (dataList == null) {
                return;
            }
            dotsViewGroup = new LinearLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(dotsViewGroup, params);
        } else {
            dotsViewGroup.removeAllViews();
            if (dataList == null || dataList.size() <= 0) {
                this.removeView(dotsViewGroup);
                dotsViewGroup = null;
                return;
            }
        }

        //創建原點
        for (int i = 0; i < dataList.size(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i < dataList.size() - 1) {
                imageViewParams.setMargins(0, 0, ScreenUtil2.dp2px(ContextUtil.getContext(), 12.0F), 0);
            }
            imageView.setLayoutParams(imageViewParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.feed_ad_banner_dots_selected_bg);
            } else {
                imageView.setImageResource(R.drawable.feed_ad_banner_dots_normal_bg);
            }
            dotsViewGroup.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (dataList == null) {
            return;
        }
        // Converts the page to an item index that also serves as the dot index; page 4999 with 3
        // items gives 1, so the second dot is highlighted.
        int select = position % dataList.size();
        if (onPageSelectedListener != null) {
            T t = dataList.get(position % dataList.size());
            // The listener receives the raw page position together with the item at position %
            // size.
            onPageSelectedListener.onPageSelected(position, t);
        }

        if (dotsViewGroup != null) {
            for (int i = 0; i < dotsViewGroup.getChildCount(); i++) {
                View view = dotsViewGroup.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    if (i == select) {
                        imageView.setImageResource(R.drawable.feed_ad_banner_dots_selected_bg);
                    } else {
                        imageView.setImageResource(R.drawable.feed_ad_banner_dots_normal_bg);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnPageSelectedListener<T> {
        void onPageSelected(int position, T t);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener<T> onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    private class LoopPagerAdapter extends PagerAdapter {

        private List<T> items;
        private ArrayList<View> itemViews;

        LoopPagerAdapter(List<T> items) {
            this.items = items;
            itemViews = new ArrayList<>();
        }


        @Override
        public int getCount() {
            return pagerCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Creates and binds a fresh view every time a page is instantiated, so each of the
            // many pages reuses the same few items by modulo.
            final T t = items.get(position % items.size());
            View itemView = initItemView(container);
            bindItemView(t, itemView);
            // The lambda captures this page's position and item, so a click reports the page it
            // was created for.
            itemView.setOnClickListener(v -> onItemClick(position, t));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 移除对应postion位置的视图
            container.removeView((View) object);
        }
    }

}
