/*
 * Lego holder for a headline list entry that is paired with HeadlineListCardModel. initView
 * inflates the list-item layout and finds the title, nickname, hot, cover and avatar views.
 * bindData fills them from the model, applies layout params to the root, and reports clicks and
 * impressions through the inherited onItemTrackListener. The click handler reads that listener
 * when a click happens, whereas the impression uses its value at bind time.
 */
package com.selvanix.music.component.biz.headline.viewholder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.headline.model.HeadlineListCardModel;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.uikit.LegoViewHolder;
import com.selvanix.music.util.DensityUtil;

@LegoViewHolder(bean = HeadlineListCardModel.class)
public class HeadlineListItemViewHolder extends BaseLegoViewHolder{

    /**
     * Typed as ViewGroup because bindLayoutParams is given the root view itself.
     */
    private ViewGroup mRootView;
    private TextView mTitle;
    private TextView mNickName;
    private TextView mHot;
    private RemoteImageView mCover;
    private ImageOptions mCoverImageLoadConfig;
    private UserAvatarLayout mAvatar;
    private ImageOptions mAvatarImageLoadConfig;

    /**
     * Default layout params, used when the model has no collectCoverParam. The dp values 20, 17.5,
     * 20 and 17.5 are turned into pixels when the holder is created.
     */
    private ValueHolder componentLayoutParams = new ValueHolder(DensityUtil.dpToPx(20.0f),
            DensityUtil.dpToPx(17.5f),
            DensityUtil.dpToPx(20.0f),
            DensityUtil.dpToPx(17.5f));

    @Override
    public View initView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent only supplies layout params and the caller attaches
        // the returned view.
        View view = inflater.inflate(ComponentLayoutIds.component_item_headline_list, parent, false);
        innerInitView(view);
        return view;
    }

    private void innerInitView(View rootView) {
        // The cast requires the layout's root to be a ViewGroup. Any other root type throws
        // ClassCastException here.
        mRootView = (ViewGroup) rootView;
        mTitle = (TextView) rootView.findViewById(ComponentViewIds.title);
        mNickName = (TextView) rootView.findViewById(ComponentViewIds.nickname);
        mHot = (TextView) rootView.findViewById(ComponentViewIds.hot);
        mCover = (RemoteImageView) rootView.findViewById(ComponentViewIds.cover);
        mAvatar = (UserAvatarLayout) rootView.findViewById(ComponentViewIds.avatar);
        // Image sizes are fixed: the cover is 143 by 112 dp and the avatar is a 30 dp square,
        // rebuilt on each initView.
        mCoverImageLoadConfig = ImageOptions.Builder.forDpSize(143,112).build();
        mAvatarImageLoadConfig = ImageOptions.Builder.forDpSquare(30).build();
    }

    @Override
    public void bindData(Object data, int pos, @Nullable Bundle payloads) {
        innerBindData(data,pos);
    }

    private void innerBindData(Object data, final int pos){
        // Data of any other type is skipped, so the views and the previous click listener stay as
        // they were.
        if (data instanceof HeadlineListCardModel) {
            final HeadlineListCardModel coverCardModel = (HeadlineListCardModel) data;
            // A model's own collectCoverParam overrides the holder's default params.
            if (coverCardModel.collectCoverParam != null) {
                BizConfigProvider.bindLayoutParams(coverCardModel.collectCoverParam, mRootView);
            } else {
                BizConfigProvider.bindLayoutParams(componentLayoutParams, mRootView);
            }
            mTitle.setText(coverCardModel.title);
            mNickName.setText(coverCardModel.nickName);
            mHot.setText(coverCardModel.hot);
            ImageLoaderFacade.display(mCover, coverCardModel.cover, mCoverImageLoadConfig);
            UserRoleUtil.bindUserAvatarLayout(mAvatar, coverCardModel.avatar, coverCardModel.visit, mAvatarImageLoadConfig);
            // A new listener replaces the old one on each bind. It captures this model and
            // position, so a click reports them with row and column set to 0.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemTrackListener != null) {
                        onItemTrackListener.onItemClick(coverCardModel,pos,0,0);
                    }
                }
            });
            // Sent on every bind, so rebinding a position produces another impression.
            if (onItemTrackListener != null) {
                onItemTrackListener.onItemImpress(mRootView, coverCardModel, pos, 0, 0);
            }
        }
    }
}
