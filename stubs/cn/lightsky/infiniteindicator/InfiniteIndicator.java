// Stand-in for InfiniteIndicator (cn.lightsky.infiniteindicator), which no registry here serves.
// A ViewPager of pages made by the configured ViewBinder (page views are reused), that turns to the next page
// every interval when auto scroll is on, and with loop on goes round from the last page to the first.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends RelativeLayout {
    private final ViewPager mViewPager;
    private final PageAdapter mAdapter = new PageAdapter();
    private IndicatorConfiguration mConfiguration;
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= count) {
                    if (!mConfiguration.isLoop) return;
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
            }
            scheduleAutoScroll();
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(IndicatorConfiguration configuration) {
        mConfiguration = configuration;
        if (configuration.onPageChangeListener != null) {
            mViewPager.addOnPageChangeListener(configuration.onPageChangeListener);
        }
        mViewPager.setAdapter(mAdapter);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void notifyDataChange(List<Page> pages) {
        mAdapter.setPages(pages);
        scheduleAutoScroll();
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position, false);
    }

    public void start() {
        scheduleAutoScroll();
    }

    public void stop() {
        removeCallbacks(mAutoScroll);
    }

    private void scheduleAutoScroll() {
        removeCallbacks(mAutoScroll);
        if (mConfiguration != null && mConfiguration.isAutoScroll && mAdapter.getCount() > 1) {
            postDelayed(mAutoScroll, mConfiguration.interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private final class PageAdapter extends PagerAdapter {
        private final List<Page> mPages = new ArrayList<>();
        private final ArrayDeque<View> mRecycled = new ArrayDeque<>();

        void setPages(List<Page> pages) {
            mPages.clear();
            if (pages != null) mPages.addAll(pages);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mConfiguration.viewBinder.bindView(getContext(), position, mPages.get(position),
                    mConfiguration.imageLoader, mConfiguration.onPageClickListener, mRecycled.poll(), container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mRecycled.push(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
