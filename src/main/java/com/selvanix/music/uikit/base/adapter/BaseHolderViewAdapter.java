/*
 * Backs a ListView with a list of IAdapterData items, each drawn by a BaseHolderView subclass
 * picked from a registered class array. A class's index in that array is its view type: items that
 * implement IAdapterDataViewModel choose their class through getViewModelType, and all other items
 * use index 0. getView builds holder views by reflection when the recycled view's class does not
 * match, then binds the item. The ListView seen as the parent in getView is kept so that
 * updateView can later rebind one visible row. Change notifications made off the main thread are
 * posted to the main thread.
 */
package com.selvanix.music.uikit.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.util.ProcessUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BaseHolderViewAdapter extends BaseAdapter {
    private static final String TAG = "BaseHolderViewAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied: appendData adds to this same list, so the caller's list grows
     * too.
     */
    private List<? extends IAdapterData> mDatas;
    /**
     * Array order fixes the view type ids, and index 0 is the fallback type for unmatched items.
     */
    private Class<? extends BaseHolderView>[] mHolderViews;
    private ImageLoaderFacade mImageLoader;
    private HolderViewCallback mHolderViewCallback;
    /**
     * Captured lazily in getView, so it stays null until the first getView call with a ListView
     * parent, and updateView returns false before then.
     */
    private ListView mListView;

    public BaseHolderViewAdapter(Context context) {
        super();
        mContext = context;
    }

    public BaseHolderViewAdapter(Context context, List<? extends IAdapterData> datas, Class<? extends BaseHolderView>... holderViews) {
        super();
        mContext = context;
        mDatas = datas;
        mHolderViews = holderViews;
    }

    public void setHolderViews(Class<? extends BaseHolderView>... holderViews) {
        mHolderViews = holderViews;
    }

    public void setDatas(List<? extends IAdapterData> datas) {
        mDatas = datas;
    }

    public List<? extends IAdapterData> getDatas() {
        return mDatas;
    }

    /**
     * Adds items in place to the current list, so that list must support add; when no list is set
     * yet, a new ArrayList is created. Null or empty input does nothing.
     */
    public void appendData(List<? extends IAdapterData> data) {
        if (data != null && data.size() > 0) {
            List torg = getDatas();
            if (torg == null) {
                torg = new ArrayList(data.size());
                mDatas = torg;
            }
            Iterator iter = data.iterator();
            while (iter.hasNext()) {
                torg.add((IAdapterData) iter.next());
            }
        }
    }

    public boolean isDataEmpty() {
        return mDatas == null || mDatas.size() == 0;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public IAdapterData getItem(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type per registered class, or 1 when no classes are set.
        return mHolderViews != null ? mHolderViews.length : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with holders {A, B}: an item reporting B gives 1, an item reporting an
        // unregistered class gives 0, and a plain IAdapterData gives 0.
        IAdapterData iAdapterData = getItem(position);
        if (iAdapterData != null) {
            if (iAdapterData instanceof IAdapterDataViewModel) {
                Class<?> viewClass = ((IAdapterDataViewModel) iAdapterData).getViewModelType();
                if (viewClass != null) {
                    int viewType = Arrays.asList(mHolderViews).indexOf(viewClass);
                    if (viewType >= 0) {
                        return viewType;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mListView == null && parent != null && parent instanceof ListView) {
            mListView = (ListView) parent;
        }
        BaseHolderView holderView = null;
        // A recycled view is reused only when its runtime class name equals the class registered
        // for this item's type; otherwise a new holder is built.
        if ((convertView == null || !convertView.getClass().getName().equals(mHolderViews[getItemViewType(position)].getName()))) {
            try {
                Constructor constructor;
                Class<? extends BaseHolderView> viewClass = mHolderViews[getItemViewType(position)];
                // Top-level and static nested classes need a (Context) constructor. Non-static
                // inner classes need (enclosing class, Context), and a fresh enclosing instance is
                // made through its no-arg constructor. setAccessible allows private constructors.
                Class<?> parentFragmentClass = viewClass.getEnclosingClass();
                if (viewClass.getEnclosingClass() != null) {         // In the inner class
                    if (Modifier.isStatic(viewClass.getModifiers())) {  // In the static inner class
                        constructor = viewClass.getDeclaredConstructor(Context.class);
                        constructor.setAccessible(true);
                        holderView = (BaseHolderView) constructor.newInstance(mContext);
                    } else {
                        constructor = viewClass.getDeclaredConstructor(parentFragmentClass, Context.class);
                        constructor.setAccessible(true);
                        holderView = (BaseHolderView) constructor.newInstance(parentFragmentClass.newInstance(), mContext);
                    }
                } else {
                    constructor = viewClass.getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    holderView = (BaseHolderView) constructor.newInstance(mContext);
                }
            } catch (Exception e) {
                if (LogTrack.isDebug()) {
                    e.printStackTrace();
                }
                LogTrack.e(TAG, "BaseHolderViewAdapter getView error = " + e.getMessage());
            }
        } else {
            holderView = (BaseHolderView) convertView;
        }
        if (holderView != null) {
            // The image loader and callback are applied on every bind, whether the holder is new
            // or recycled, and the callback runs before bindData.
            holderView.setCustomImageLoader(mImageLoader);
            if(mHolderViewCallback != null) {
                mHolderViewCallback.onHolderViewInvalidate(holderView, position);
            }
            // Binding is skipped for out-of-range positions, where getItem returns null.
            if (getItem(position) != null) {
                holderView.setPosition(position);
                holderView.bindData(getItem(position), position);
            }
        }
        if (holderView == null) {
            LogTrack.e(TAG, "BaseHolderViewAdapter getView error holderview null");
            // A blank placeholder is returned so the ListView still receives a non-null view.
            return new View(mContext);
        }
        return holderView;
    }

    @Override
    public void notifyDataSetChanged() {
        // When called off the main thread, the notification is posted and this method returns
        // before observers are told.
        if (ProcessUtil.isMainThread()) {
            super.notifyDataSetChanged();
        } else {
            ProcessUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseHolderViewAdapter.super.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        if (ProcessUtil.isMainThread()) {
            super.notifyDataSetInvalidated();
        } else {
            ProcessUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseHolderViewAdapter.super.notifyDataSetInvalidated();
                }
            });
        }
    }

    /**
     * Returns -1 for a class that is not registered; any exception is logged and also gives -1.
     */
    public int getHolderViewType(Class<? extends BaseHolderView> clz) {
        int type = -1;
        try {
            type = Arrays.asList(mHolderViews).indexOf(clz);
        } catch (Exception e) {
            LogTrack.e(TAG, e.getMessage());
        }
        return type;
    }

    public void setCustomImageLoader(ImageLoaderFacade imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setHolderViewCallback(HolderViewCallback holderViewCallback) {
        mHolderViewCallback = holderViewCallback;
    }

    /**
     * @param position 在ListView中的位置索引.
     * @return true-更新View，否则更新失败.
     */
    public boolean updateView(int position) {
        // The child index is position - first visible + header count. Example: with first visible
        // 10, position 12 and one header, the child index is 3. Rows off screen give a null child
        // and return false. A row is rebound only when its view class matches, and unlike getView
        // this does not call setPosition.
        BaseHolderView holderView = null;
        boolean result = false;
        if(mListView != null){
            int startPos = mListView.getFirstVisiblePosition();
            int reqPos = position - startPos;
            View convertView = mListView.getChildAt(reqPos + mListView.getHeaderViewsCount());
            if (convertView != null && convertView.getClass().getName().equals(mHolderViews[getItemViewType(position)].getName())) {
                holderView = (BaseHolderView) convertView;
            }
            if (holderView != null) {
                holderView.setCustomImageLoader(mImageLoader);
                if(mHolderViewCallback != null) {
                    mHolderViewCallback.onHolderViewInvalidate(holderView, position);
                }
                if (getItem(position) != null) {
                    if(holderView != null) {
                        holderView.bindData(getItem(position), position);
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Called with each holder just before its data is bound, in both getView and updateView.
     */
    public interface HolderViewCallback{
        void onHolderViewInvalidate(BaseHolderView view, int position);
    }
}
