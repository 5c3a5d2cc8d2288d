package com.sl.whale.common.view.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Gives a CommonNavigator its tabs: the count, a title view per index and the indicator.
 * Subclasses override either getTitleView/getIndicator or createTitleView/createIndicator.
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public IPagerTitleView getTitleView(Context context, int index) {
        return createTitleView(context, index);
    }

    /** May give null: then no indicator is shown. */
    public IPagerIndicator getIndicator(Context context) {
        return createIndicator(context);
    }

    public IPagerTitleView createTitleView(Context context, int index) {
        throw new UnsupportedOperationException("override getTitleView or createTitleView");
    }

    public IPagerIndicator createIndicator(Context context) {
        return null;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /** Makes the navigator build its tabs again. */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
