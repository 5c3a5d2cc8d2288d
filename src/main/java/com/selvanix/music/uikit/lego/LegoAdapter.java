package com.selvanix.music.uikit.lego;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selvanix.music.uikit.lego.adapter.LegoViewHolderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a Lego list: each item is shown by the view holder that
 * {@link ViewHolderMapperCenter} finds for it (its bean's {@code @LegoBean}, or the id of a
 * {@link LegoItem}). Items of one view holder class share one view type.
 */
public class LegoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> mDataList = new ArrayList<>();
    private final List<Class> mViewTypes = new ArrayList<>();
    private final List<ILegoViewHolder> mCreatedHolders = new ArrayList<>();
    private OnLegoViewHolderListener mOnLegoViewHolderListener;
    private Lifecycle mLifecycle;

    private final LifecycleObserver mLifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            destroyViewHolders();
        }
    };

    public void setOnLegoViewHolderListener(OnLegoViewHolderListener listener) {
        mOnLegoViewHolderListener = listener;
    }

    public OnLegoViewHolderListener getOnLegoViewHolderListener() {
        return mOnLegoViewHolderListener;
    }

    /**
     * Shows this list. The adapter keeps the list itself (not a copy), so changes made through
     * {@link #getDataList()} show after a notify call.
     */
    @SuppressWarnings("unchecked")
    public void setDataList(List<?> dataList) {
        mDataList = dataList == null ? new ArrayList<>() : (List<Object>) dataList;
        notifyDataSetChanged();
    }

    public void setData(List<?> dataList) {
        setDataList(dataList);
    }

    /**
     * Shows a copy of the list.
     */
    public void swapData(List<?> dataList) {
        List<Object> copy = new ArrayList<>();
        if (dataList != null) {
            copy.addAll(dataList);
        }
        setDataList(copy);
    }

    public void refreshDataList(List<?> dataList) {
        swapData(dataList);
    }

    public void updateDataList(List<?> dataList) {
        swapData(dataList);
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    public List<Object> getData() {
        return mDataList;
    }

    /**
     * The item at the position, or null past the end.
     */
    public Object getRealItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class vhClass = ViewHolderMapperCenter.getVHClass(getRealItem(position));
        int type = mViewTypes.indexOf(vhClass);
        if (type < 0) {
            mViewTypes.add(vhClass);
            type = mViewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LegoViewHolderWrapper holder = LegoViewHolderWrapper.create(parent, mViewTypes.get(viewType));
        mCreatedHolders.add(holder.getLegoViewHolder());
        if (mOnLegoViewHolderListener != null) {
            mOnLegoViewHolderListener.onCreate(holder.getLegoViewHolder());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindLegoViewHolder((LegoViewHolderWrapper) holder, position);
    }

    /**
     * Binds the item at the position; a {@link LegoItem} hands its data to the view holder.
     */
    public void onBindLegoViewHolder(LegoViewHolderWrapper holder, int position) {
        Object item = getRealItem(position);
        Object data = item instanceof LegoItem ? ((LegoItem) item).getData() : item;
        holder.getLegoViewHolder().bindData(data, position, null);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof LegoViewHolderWrapper) {
            ILegoViewHolder legoViewHolder = ((LegoViewHolderWrapper) holder).getLegoViewHolder();
            if (legoViewHolder instanceof ILifecycleLegoViewHolder) {
                ((ILifecycleLegoViewHolder) legoViewHolder).onViewAttachedToWindow(legoViewHolder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof LegoViewHolderWrapper) {
            ILegoViewHolder legoViewHolder = ((LegoViewHolderWrapper) holder).getLegoViewHolder();
            if (legoViewHolder instanceof ILifecycleLegoViewHolder) {
                ((ILifecycleLegoViewHolder) legoViewHolder).onViewDetachedFromWindow(legoViewHolder);
            }
        }
    }

    /**
     * When the lifecycle is destroyed, every view holder this adapter created that is an
     * {@link IDestroyLegoViewHolder} gets onDestroy.
     */
    public void bindLifecycle(Lifecycle lifecycle) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        mLifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(mLifecycleObserver);
        }
    }

    public void registerLifecycleOwner(Lifecycle lifecycle) {
        bindLifecycle(lifecycle);
    }

    private void destroyViewHolders() {
        for (ILegoViewHolder holder : mCreatedHolders) {
            if (holder instanceof IDestroyLegoViewHolder) {
                ((IDestroyLegoViewHolder) holder).onDestroy(holder);
            }
        }
        mCreatedHolders.clear();
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
            mLifecycle = null;
        }
    }
}
