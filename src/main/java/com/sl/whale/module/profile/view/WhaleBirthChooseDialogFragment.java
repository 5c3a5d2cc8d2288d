/*
 * Shows a dialog with three wheels for picking a birth date, as year, month and day strings that
 * end in 年, 月 and 日. newIntance stores the starting date in the arguments. onCreateView builds the
 * year and month lists and the day list for the starting month, then puts each wheel on its
 * matching entry. Changes on the year or month wheel rebuild the day list through updateDays, so
 * its length follows the chosen month. Confirm, cancel and a tap on the empty area dismiss the
 * dialog; confirm and cancel then notify OnBirthDateClickListener, and onDismiss detaches the
 * click listeners and callback.
 */
package com.sl.whale.module.profile.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sl.whale.R;
import com.selvanix.music.uikit.wheel.OnWheelChangedListener;
import com.selvanix.music.uikit.wheel.WheelView;
import com.selvanix.music.uikit.wheel.adapters.WheelViewAdapter;
import com.selvanix.music.util.DebugUtil;
import com.selvanix.music.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WhaleBirthChooseDialogFragment extends DialogFragment {
    private View mEmptyArea;
    private WheelView mYearWheelView;
    private WheelView mMonthWheelView;
    private WheelView mDayWheelView;
    private View mCancel;
    private View mConfirm;

    /**
     * Display arrays behind the three wheels. On confirm, each wheel's current index is read
     * straight into its array, so each array must match its wheel's adapter.
     */
    private String[] mYears;
    private String[] mMonth;
    private String[] mDays;
    private StringWheelAdapter mYearAdapter;
    private StringWheelAdapter mMonthAdapter;
    private StringWheelAdapter mDayAdapter;

    private OnBirthDateClickListener mOnBirthDateClickListener = null;

    /**
     * Values are stored as plain strings under the keys year, month and day. initView passes them
     * to parseInt, so they must be numeric, e.g. "2000", "2", "29".
     */
    public static WhaleBirthChooseDialogFragment newIntance(String year, String month, String day) {
        WhaleBirthChooseDialogFragment dialogFragment = new WhaleBirthChooseDialogFragment();
        Bundle args = new Bundle();
        args.putString("year", year);
        args.putString("month", month);
        args.putString("day", day);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public void setOnBirthDateClickListener(final OnBirthDateClickListener mOnBirthDateClickListener) {
        this.mOnBirthDateClickListener = mOnBirthDateClickListener;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called here, before the dialog is created, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment1);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own background shows.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.whale_brth_choose_dialog_layout, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        // A tap outside the wheels closes the dialog without notifying the listener.
        mEmptyArea.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
        mConfirm.setOnClickListener(view -> {
            // The reported strings keep their suffixes, e.g. "2000年", "2月", "29日", because they
            // are taken from the display arrays by the current wheel index.
            dismissAllowingStateLoss();
            if (mOnBirthDateClickListener != null) {
                mOnBirthDateClickListener.onConfirm(mYears[mYearWheelView.getCurrentItem()], mMonth[mMonthWheelView.getCurrentItem()], mDays[mDayWheelView.getCurrentItem()]);
            }
        });
        mCancel.setOnClickListener(view -> {
            dismissAllowingStateLoss();
            if (mOnBirthDateClickListener != null) {
                mOnBirthDateClickListener.onCancel();
            }
        });
    }

    private void initView(View view) {
        mEmptyArea = view.findViewById(R.id.emptyArea);
        mYearWheelView = (WheelView) view.findViewById(R.id.year);
        mMonthWheelView = (WheelView) view.findViewById(R.id.month);
        mDayWheelView = (WheelView) view.findViewById(R.id.day);
        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
        mYearWheelView.setVisibleItems(5);
        mMonthWheelView.setVisibleItems(5);
        mDayWheelView.setVisibleItems(5);
        Long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mYears = getYears();
        mMonth = getMonths();
        Bundle args = getArguments();
        String year = args.getString("year", "0");
        String month = args.getString("month", "0");
        String day = args.getString("day", "0");
        // The month is parsed again so that a zero-padded value such as "02" becomes "2月";
        // getDaysOfMonth then strips that suffix. The year is passed as given.
        mDays = getDaysOfMonth(year + "年", Integer.parseInt(month) + "月");
        mYearAdapter = new StringWheelAdapter(mYears);
        mYearWheelView.setViewAdapter(mYearAdapter);
        mMonthAdapter = new StringWheelAdapter(mMonth);
        mMonthWheelView.setViewAdapter(mMonthAdapter);
        mDayAdapter = new StringWheelAdapter(mDays);
        mDayWheelView.setViewAdapter(mDayAdapter);
        // Each argument goes through parseInt and gets its suffix so it matches the display text,
        // e.g. day "09" looks up "9日". A value with no match leaves the wheel at index 0.
        mYearWheelView.setCurrentItem(getIndex(Integer.parseInt(year) + "年", mYears));
        mMonthWheelView.setCurrentItem(getIndex(Integer.parseInt(month) + "月", mMonth));
        mDayWheelView.setCurrentItem(getIndex(Integer.parseInt(day) + "日", mDays));
        // Only the year and month wheels get change listeners, because only they change the number
        // of days. The day wheel is read only on confirm.
        mYearWheelView.addChangingListener(onYearChangeListener);
        mMonthWheelView.addChangingListener(onMonthChangeListener);
        mYearWheelView.setContentDescription(mYears[0]);
        mMonthWheelView.setContentDescription(mMonth[0]);
        mDayWheelView.setContentDescription(mDays[0]);
    }

    /**
     * Linear search for an exact string match. Returns the first matching index, or 0 when the
     * array is null or nothing matches, so an unknown value selects the first entry.
     */
    private int getIndex(String year, String[] mYears) {
        int result = 0;
        if (mYears != null) {
            for (int i = 0; i < mYears.length; i++) {
                if (mYears[i].equals(year)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds "1900年" up to and including the current year. Index 0 is 1900 and the last index is
     * this year, so the list gains one entry each calendar year.
     */
    private String[] getYears() {
        Long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        int year = mCalendar.get(Calendar.YEAR);
        List years = new ArrayList();
        for (int i = 1900; i < year + 1; i++) {
            years.add(i + "年");
        }
        String[] ye = new String[years.size()];
        years.toArray(ye);
        return ye;
    }

    /**
     * Returns "1月" to "12月" at indices 0 to 11, so a month's index is its number minus one.
     */
    private String[] getMonths() {
        List months = new ArrayList();
        String[] m = new String[12];
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
        months.toArray(m);
        return m;
    }

    /**
     * Returns the day count for a month numbered from 1, or 0 for any month outside 1 to 12. For
     * February, 2000 gives 29 (divisible by 400) and 1900 gives 28 (divisible by 100 but not by
     * 400).
     */
    public static int getMonthOfDay(int year, int month) {
        int day = 0;
        // Gregorian leap year rule
        boolean flag = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            default:
                break;
        }
        return day;
    }

    /**
     * Expects both arguments to end in a one-character suffix, which it strips before parsing the
     * rest. For example, "2000年" and "2月" become 2000 and 2, giving "1日" to "29日". A parse failure
     * is caught (printed only in debug builds) and returns an empty array; a month outside 1 to 12
     * also gives length 0.
     */
    private String[] getDaysOfMonth(final String year, final String month) {
        String[] result = new String[]{};
        try {
            int day = getMonthOfDay(Integer.parseInt(year.substring(0, year.length() - 1)), Integer.parseInt(month.substring(0, month.length() - 1)));
            List days = new ArrayList();
            result = new String[day];
            for (int i = 1; i <= day; i++) {
                days.add(i + "日");
            }
            days.toArray(result);
        } catch (Exception e) {
            if (DebugUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pairs the year index from the event's newValue with the month wheel's current index.
     */
    private OnWheelChangedListener onYearChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
            updateDays(newValue, mMonthWheelView.getCurrentItem());
        }
    };

    private OnWheelChangedListener onMonthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
            updateDays(mYearWheelView.getCurrentItem(), newValue);
        }
    };

    /**
     * Both arguments are indices into mYears and mMonth, not calendar numbers. Example: a day
     * index of 30 ("31日") becomes 27 ("28日") when moving to February 1900, which has 28 days.
     */
    private void updateDays(final int year, final int month) {
        String yearStr = mYears[year];
        String monthStr = mMonth[month];
        String[] newDays = getDaysOfMonth(yearStr, monthStr);
        // The old day selection is checked against the new length before the new adapter is
        // installed. The day index is kept if it still fits; otherwise it is clamped to the last
        // day.
        boolean updated = mDayWheelView.getCurrentItem() > (newDays.length - 1);
        mDays = newDays;
        // A new adapter is installed instead of notifying observers, because StringWheelAdapter
        // ignores observer registration.
        mDayAdapter = new StringWheelAdapter(mDays);
        mDayWheelView.setViewAdapter(mDayAdapter);
        mYearWheelView.setContentDescription(yearStr);
        mMonthWheelView.setContentDescription(monthStr);
        if (updated) {
            mDayWheelView.setCurrentItem(mDays.length - 1);
        }
    }

    /**
     * Adapter over a fixed string array. Its contents never change, so the observer methods are
     * empty and updates are made by replacing the whole adapter.
     */
    class StringWheelAdapter implements WheelViewAdapter {
        private final String[] items;

        public StringWheelAdapter(final String[] items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(final DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {

        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public View getItem(final int index, final View view, final ViewGroup parent) {
            // Returns null while the fragment is detached, because a new TextView needs the
            // Activity as its Context.
            final Activity activity = getActivity();
            View result = null;
            if (activity == null) {
                return result;
            }
            // A recycled view is reused and only gets new text. A new view is styled once with
            // 18dp centred dark text and 11dp vertical padding.
            View res = view;
            if (res == null) {
                res = new TextView(WhaleBirthChooseDialogFragment.this.getActivity());
                ((TextView) res).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                ((TextView) res).setTextColor(Color.parseColor("#333333"));
                ((TextView) res).setGravity(Gravity.CENTER);
                int padding = DensityUtil.dip2px(11);
                res.setPadding(0, padding, 0, padding);
            }
            ((TextView) res).setText(items[index]);
            return res;
        }

        @Override
        public View getEmptyItem(final View view, final ViewGroup parent) {
            return null;
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Clears the button listeners and the callback, so no further confirm or cancel can reach
        // the caller after dismissal.
        mEmptyArea.setOnClickListener(null);
        mConfirm.setOnClickListener(null);
        mCancel.setOnClickListener(null);
        mOnBirthDateClickListener = null;
        onYearChangeListener = null;
        onMonthChangeListener = null;
        mDayAdapter = null;
        mYearAdapter = null;
        mMonthAdapter = null;
        super.onDismiss(dialog);
    }

    /**
     * onConfirm receives the suffixed display strings. onCancel is called only from the cancel
     * button, not from a tap on the empty area.
     */
    public interface OnBirthDateClickListener {
        public void onConfirm(String year, String month, String day);

        public void onCancel();
    }
}
