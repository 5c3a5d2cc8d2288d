/*
 * Headline item made of a title, three cover images and the shared avatar and subtitle footer.
 * getLayoutId names the layout this item uses. initView finds the views inside it and creates the
 * footer binder. bindItem fills them from a ThreeHeadlineModel. bindItem reads fields that only
 * initView sets, so initView must run on the same instance first.
 */
package com.selvanix.music.component.biz.headline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.headline.model.ThreeHeadlineModel;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;

public class ThreeHeadLineItem extends HeadLineBaseItem {
    private RemoteImageView mCover1;
    private RemoteImageView mCover2;
    private RemoteImageView mCover3;
    private ImageOptions mHeadLiveCoverConfig;
    private TextView mTitle;
    private HeadlineSubItemBinder mHeadLineSubItem;

    public ThreeHeadLineItem(@NonNull Context context) {
        // Both shorter constructors pass through to the three-argument one. Here the attributes
        // are null.
        this(context, null);
    }

    public ThreeHeadLineItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ThreeHeadLineItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return ComponentLayoutIds.component_three_headline;
    }

    @Override
    public void initView(View rootView) {
        // A new footer binder is created and set up on each initView. It finds its avatar and
        // subtitle views inside this item's root view, not in some wider layout.
        mHeadLineSubItem = new HeadlineSubItemBinder();
        mHeadLineSubItem.initViews(rootView);
        mTitle =  (TextView) rootView.findViewById(ComponentViewIds.title);
        mCover1 = (RemoteImageView) rootView.findViewById(ComponentViewIds.headline_cover1);
        mCover2 = (RemoteImageView) rootView.findViewById(ComponentViewIds.headline_cover2);
        mCover3 = (RemoteImageView) rootView.findViewById(ComponentViewIds.headline_cover3);
        // A single cover ImageOptions is fetched once and reused for all three covers on every
        // bind.
        mHeadLiveCoverConfig = BizConfigProvider.getCoverImageOptions();
    }

    @Override
    public void bindItem(Object itemData, int index, int row, int column) {
        // Data of any other type is ignored, so the views keep whatever the previous bind put in
        // them.
        if (itemData instanceof ThreeHeadlineModel) {
            ThreeHeadlineModel itemModel = (ThreeHeadlineModel) itemData;
            mTitle.setText(itemModel.title);
            // Covers 1 to 3 map in order onto cover views 1 to 3.
            ImageLoaderFacade.display(mCover1, itemModel.cover1, mHeadLiveCoverConfig);
            ImageLoaderFacade.display(mCover2, itemModel.cover2, mHeadLiveCoverConfig);
            ImageLoaderFacade.display(mCover3, itemModel.cover3, mHeadLiveCoverConfig);
            // The subtitle comes from the getSubTitle() accessor, while the avatar and visit come
            // straight from fields. Position values are passed through unchanged.
            mHeadLineSubItem.bindSubItem(itemModel.getSubTitle(),itemModel.avatar,itemModel.visit, index, row, column);
        }
    }
}
