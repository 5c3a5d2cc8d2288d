/*
 * Shows a horizontally scrolling row of text tabs, one for each page of a ViewPager's adapter, and
 * keeps one tab selected to match the pager's current page. setViewPager moves the page-change
 * listener from the old pager to the new one and then rebuilds the tabs. notifyDataSetChanged must
 * be called again after the adapter's page count or titles change, because tabs are only built
 * there. Swipes reach setCurrentItem through onPageSelected, and tapping a tab calls the pager's
 * setCurrentItem. A color set through setTextColor or updateTabViewTextColor is kept in
 * mTextColor, so tabs rebuilt later get it too.
 */
package com.selvanix.music.uikit.xmviewpager.pageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a view pager, titled by the pager's page titles; the current
 * page's tab is selected and tapping a tab shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Holds one TextView child for each page, in adapter order, so child index equals page index
     * in every loop below.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ColorStateList mTextColor;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the scrollbar is hidden; the row still scrolls when the tabs are wider than the
        // view.
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow past the view's width, which is what gives the
        // scroll view something to scroll.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager first, so a pager that is replaced no longer moves
        // this indicator's selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        // Rebuilds the tabs even when the pager is null, which leaves the row empty.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed even when there is no adapter, so a missing pager or adapter gives
        // an empty row.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Horizontal padding of 12dp on each side; at density 2.0 this gives round(24.0) = 24px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied to a final local so each click listener keeps its own page
            // number.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab rather than a missing one, so tab indexes
            // stay aligned with pages.
            tab.setText(title == null ? "" : title);
            // The tab keeps its default text color until a color has been set.
            if (mTextColor != null) {
                tab.setTextColor(mTextColor);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Each tab fills the row's height and is only as wide as its text plus padding.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the tab of the page the pager already shows, since no page-selected event follows
        // a rebuild.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    /**
     * Selects exactly the tab at item and clears all others; an item outside 0..count-1 leaves no
     * tab selected.
     */
    public void setCurrentItem(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    public void setTextColor(int color) {
        updateTabViewTextColor(ColorStateList.valueOf(color));
    }

    /**
     * A ColorStateList can give the selected tab its own color, because the tabs' selected state
     * is set in setCurrentItem.
     */
    public void updateTabViewTextColor(ColorStateList colors) {
        mTextColor = colors;
        // The cast holds because notifyDataSetChanged adds only TextViews to the row.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(colors);
        }
    }

    public int getTabCount() {
        return mTabLayout.getChildCount();
    }

    public TextView getTabView(int index) {
        return (TextView) mTabLayout.getChildAt(index);
    }

    /**
     * Only page selection moves the highlight; scroll offsets and scroll state changes are
     * ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
