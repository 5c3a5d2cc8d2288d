/*
 * Serves a WheelView from a fixed array, showing each element through String.valueOf as a centred
 * 18 dip grey text with 11 dip padding above and below. Changes are announced only when the owner
 * calls notifyDataChanged after editing the array. That call reaches every registered observer,
 * such as a wheel's rebuild observer.
 */
package com.selvanix.music.uikit.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array, each shown as a centred text.
 */
public class BaseArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    private final T[] mItems;
    private final DataSetObservable mObservable = new DataSetObservable();

    public BaseArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A TextView passed in is reused; anything else, null included, is replaced by a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // Out-of-range indexes show empty text instead of throwing; a null element shows as "null"
        // through String.valueOf.
        view.setText(index >= 0 && index < getItemsCount() ? String.valueOf(mItems[index]) : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view.setTextColor(Color.parseColor("#333333"));
        // Converts 11 dip to pixels for this screen and rounds: at density 2 that is 22 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics()));
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        mObservable.notifyChanged();
    }
}
