/*
 * Shows a two-wheel picker for a province and a city, both looked up by name through CityManager.
 * newInstance turns a city id into province and city names stored in the arguments. onCreateView
 * maps those names back to wheel indices and fills the wheels. A province change rebuilds the city
 * list, and a shared mScrolling flag holds that work until a drag finishes. The positive button
 * reports the selected names through DialogStyleCoupleCallback, the negative button reports a
 * cancel, and a tap on the root view just dismisses.
 */
package com.sl.whale.module.profile.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import com.sl.whale.R;
import com.sl.whale.module.profile.model.CityInfo;
import com.sl.whale.module.profile.util.CityManager;
import com.selvanix.music.uikit.wheel.OnWheelChangedListener;
import com.selvanix.music.uikit.wheel.OnWheelScrollListener;
import com.selvanix.music.uikit.wheel.WheelView;
import com.selvanix.music.uikit.wheel.adapters.BaseArrayWheelAdapter;
import com.selvanix.music.uikit.wheel.adapters.WheelViewAdapter;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.ViewUtil;

public class WhaleLocationDialogFragment extends DialogFragment {
    private WheelView provinceWheel;
    private WheelView cityWheel;

    private View mViewBottom;
    private TextView mTvChoiceDialogPositiveButton;
    private TextView mTvChoiceDialogNegativeButton;
    private DialogStyleCoupleCallback mDialogStyleCoupleCallback;
    /**
     * Shared by both wheels. It is set while either wheel is being dragged, so change events are
     * ignored, and cleared when scrolling finishes, where the update then runs once.
     */
    private boolean mScrolling = false;

    public static WhaleLocationDialogFragment newInstance(final String cityId) {
        WhaleLocationDialogFragment fragment = new WhaleLocationDialogFragment();
        // An id of "0" is replaced by a fixed top-level entry, so the dialog opens on a real
        // province.
        CityInfo info = CityManager.instance.getCityById(cityId);
        if ("0".equals(info.getCityId())) {
            info.setCityId("1");
            info.setCityName("北京");
            info.setParentId("0");
        }
        Bundle args = new Bundle();
        // A parent id of "0" marks a province, so its name becomes the province and the city is
        // empty. Otherwise the parent's name becomes the province and this entry's name the city.
        if ("0".equals(info.getParentId())) {
            args.putString("province", info.getCityName());
            args.putString("city", "");
        } else {
            args.putString("province", CityManager.instance.getCityById(info.getParentId()).getCityName());
            args.putString("city", info.getCityName());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_fragment1);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.whale_location_dialog_layout, container, false);
        // The button bar is in a ViewStub, which has to be inflated before its buttons can be
        // found.
        mViewBottom = ViewUtil.findView(view, R.id.choice_dialog_style_couple, ViewStub.class).inflate();
        mTvChoiceDialogPositiveButton = ViewUtil.findView(mViewBottom, R.id.choice_dialog_button_positive, TextView.class);
        mTvChoiceDialogNegativeButton = ViewUtil.findView(mViewBottom, R.id.choice_dialog_button_negative, TextView.class);
        mTvChoiceDialogPositiveButton.setText("确认");
        mTvChoiceDialogNegativeButton.setText(R.string.cancel);
        mTvChoiceDialogPositiveButton.setOnClickListener(positiveOnClickListener);
        mTvChoiceDialogNegativeButton.setOnClickListener(negativeOnClickListener);

        String[] provinces = CityManager.instance.getProvinceNames().toArray(new String[]{});
        Bundle args = getArguments();
        String province = "", city = "";
        if (args != null) {
            province = args.getString("province");
            city = args.getString("city");
        }
        // Name lookups fall back to index 0 when nothing matches, so an empty city string selects
        // the province's first city.
        int pos = 0;
        for (int i = 0; i < provinces.length; i++) {
            if (provinces[i].equals(province)) {
                pos = i;
                break;
            }
        }
        // The city names depend on the province index found above, so this lookup must come after
        // that search.
        String[] cities = CityManager.instance.getCityNames(pos).toArray(new String[]{});
        int citypos = 0;
        for (int i = 0; i < cities.length; i++) {
            if (cities[i].equals(city)) {
                citypos = i;
                break;
            }
        }
        provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(provinces));
        provinceWheel.setCurrentItem(pos);
        provinceWheel.addChangingListener(changedListener);
        provinceWheel.addScrollingListener(onWheelScrollListener);
        cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
        cityWheel.setVisibleItems(5);
        // The city adapter is set through updateCities, which also selects citypos and does
        // nothing while the fragment is detached. The selection is repeated after the listeners
        // are attached.
        updateCities(cityWheel, cities, citypos);
        cityWheel.addChangingListener(cityChangedListener);
        cityWheel.addScrollingListener(onCityWheelScrollListener);
        cityWheel.setCurrentItem(citypos);
        provinceWheel.setContentDescription(province);
        cityWheel.setContentDescription(city);
        // Tapping the root view, outside any child that takes the click, dismisses the dialog
        // without calling the callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * Dismisses first, then reads the province names again and turns both wheel indices into names
     * through CityManager. The callback's boolean result is not used.
     */
    private final View.OnClickListener positiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            dismissAllowingStateLoss();
            if (mDialogStyleCoupleCallback != null) {
                String[] provinces = CityManager.instance.getProvinceNames().toArray(new String[]{});
                int pro = provinceWheel.getCurrentItem();
                String province = provinces[pro];
                int city = cityWheel.getCurrentItem();
                String cityName = CityManager.instance.getCityName(pro, city);
                mDialogStyleCoupleCallback.onPositiveButtonClick(province, cityName);
            }
        }
    };

    private final View.OnClickListener negativeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            dismissAllowingStateLoss();
            if (mDialogStyleCoupleCallback != null) {
                mDialogStyleCoupleCallback.onNegativeButtonClick();
            }
        }
    };

    /**
     * During a drag, the update waits for onScrollingFinished in onCityWheelScrollListener.
     */
    private final OnWheelChangedListener cityChangedListener = (wheel, oldValue, newValue) -> {
        if (!mScrolling) {
            onCityChanged();
        }
    };

    private final OnWheelScrollListener onCityWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(final WheelView wheel) {
            mScrolling = true;
        }

        @Override
        public void onScrollingFinished(final WheelView wheel) {
            mScrolling = false;
            onCityChanged();
        }
    };

    /**
     * Only updates the accessibility description. The city index is clamped to the list, e.g.
     * index 7 with 5 cities reads index 4.
     */
    private void onCityChanged() {
        int province = provinceWheel.getCurrentItem();
        String[] cities = CityManager.instance.getCityNames(province).toArray(new String[]{});
        if (cities != null && cities.length > 0) {
            String city = cities[cityWheel.getCurrentItem() < cities.length ? cityWheel.getCurrentItem() : cities.length - 1];
            cityWheel.setContentDescription(city);
        }

    }

    /**
     * Outside a drag, a province change rebuilds the city list at once; during a drag, the
     * scroll-finished callback does it instead.
     */
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
            if (!mScrolling) {
                onProvicesChanged(newValue);
            }
        }
    };

    /**
     * Replaces the city adapter with the province's cities and resets the city selection to index
     * 0. It then updates both descriptions, reading the province from the wheel rather than from
     * pro.
     */
    private void onProvicesChanged(final int pro) {
        String[] city = CityManager.instance.getCityNames(pro).toArray(new String[]{});
        updateCities(cityWheel, city, 0);
        String[] provinces = CityManager.instance.getProvinceNames().toArray(new String[]{});
        String province = provinces[provinceWheel.getCurrentItem()];
        provinceWheel.setContentDescription(province);
        cityWheel.setContentDescription(city[0]);
    }

    private final OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(final WheelView wheel) {
            mScrolling = true;
        }

        @Override
        public void onScrollingFinished(final WheelView wheel) {
            mScrolling = false;
            // Reads the settled index from the wheel, because this callback is given no new value.
            int pro = provinceWheel.getCurrentItem();
            onProvicesChanged(pro);
        }
    };

    /**
     * Builds a new array adapter with the shared item layout and selects index. Nothing happens
     * while the fragment is detached, because the adapter needs a Context.
     */
    private void updateCities(WheelView cityWheel, String[] cities, int index) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter<>(activity, cities);
            cityAdapter.setItemResource(R.layout.whale_wheel_item_layout);
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(index);
        }
    }

    /**
     * Adapter over a fixed array of province names. It has empty observer methods and returns null
     * rows while the fragment is detached.
     */
    class ProvinceWheelAdapter implements WheelViewAdapter {
        private final String[] items;

        public ProvinceWheelAdapter(final String[] items) {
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
            final FragmentActivity activity = getActivity();
            View result = null;
            if (activity == null) {
                return result;
            }
            // A recycled view is reused and only gets new text. A new view gets 18dp centred dark
            // text and 11dp vertical padding.
            result = view;
            if (result == null) {
                result = new TextView(WhaleLocationDialogFragment.this.getActivity());
                ((TextView) result).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                ((TextView) result).setTextColor(Color.parseColor("#333333"));
                ((TextView) result).setGravity(Gravity.CENTER);
                int padding = DensityUtil.dip2px(11);
                result.setPadding(0, padding, 0, padding);
            }
            ((TextView) result).setText(items[index]);
            return result;
        }

        @Override
        public View getEmptyItem(final View view, final ViewGroup parent) {
            return null;
        }
    }

    /**
     * Concrete generic subclass, so that BaseArrayWheelAdapter can be created here with a Context
     * and an array.
     */
    class ArrayWheelAdapter<T> extends BaseArrayWheelAdapter<T> {

        public ArrayWheelAdapter(final Context context, final T[] items) {
            super(context, items);
        }
    }

    /**
     * Both methods return boolean, but this class ignores the result. The positive call receives
     * display names, not ids.
     */
    public interface DialogStyleCoupleCallback {
        boolean onPositiveButtonClick(String province, String city);

        boolean onNegativeButtonClick();
    }

    public void setDialogStyleCoupleCallback(final DialogStyleCoupleCallback dialogStyleCoupleCallback) {
        mDialogStyleCoupleCallback = dialogStyleCoupleCallback;
    }
}
