package com.selvanix.music.uikit.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvanix.music.image.ImageLoaderFacade;

/**
 * The row view of a BaseHolderViewAdapter list: inflates its layout once, finds its children in
 * initView, then shows one item after another in bindData.
 */
public abstract class BaseHolderView extends FrameLayout {
    private int mPosition = -1;
    private ImageLoaderFacade mImageLoader;

    public BaseHolderView(Context context, int layoutId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        initView(view);
    }

    public abstract void initView(View view);

    public abstract void bindData(IAdapterData data, int position);

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setCustomImageLoader(ImageLoaderFacade imageLoader) {
        mImageLoader = imageLoader;
    }

    public ImageLoaderFacade getCustomImageLoader() {
        return mImageLoader;
    }
}
