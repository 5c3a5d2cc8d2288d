/*
 * Card holder for one headline list entry. It fills the title, nickname, hot text, cover and
 * avatar from a HeadlineListCardModel, applies layout params to itself, and reports clicks and
 * impressions to an optional listener. The constructor passes the layout id to BaseHolderView.
 * initView and bindData hand off to private methods. The listener is set through
 * setCellItemClickListener. Click handling reads it at click time, but the impression is sent only
 * if it was already set when bindData ran.
 */
package com.selvanix.music.component.biz.headline.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResourceIds.ComponentLayoutIds;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.headline.model.HeadlineListCardModel;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.uikit.base.adapter.BaseHolderView;
import com.selvanix.music.uikit.base.adapter.IAdapterData;
import com.selvanix.music.util.DensityUtil;

public class HeadlineListCardViewHolder extends BaseHolderView {

    private View mRootView;
    private TextView mTitle;
    private TextView mNickName;
    private TextView mHot;
    private RemoteImageView mCover;
    private ImageOptions mCoverImageLoadConfig;
    private UserAvatarLayout mAvatar;
    private ImageOptions mAvatarImageLoadConfig;
    private OnCellItemTrackListener onItemClickListener;

    /**
     * Fallback layout params, used when the model has no collectCoverParam. The four dp values
     * (20, 17.5, 20, 17.5) are converted to pixels once, when this holder is constructed.
     */
    private ValueHolder componentLayoutParams = new ValueHolder(DensityUtil.dpToPx(20.0f),
            DensityUtil.dpToPx(17.5f),
            DensityUtil.dpToPx(20.0f),
            DensityUtil.dpToPx(17.5f));

    public HeadlineListCardViewHolder(Context context) {
        super(context, ComponentLayoutIds.component_item_headline_list);
    }

    private void innerInitView(View rootView) {
        mRootView = rootView;
        mTitle = (TextView) rootView.findViewById(ComponentViewIds.title);
        mNickName = (TextView) rootView.findViewById(ComponentViewIds.nickname);
        mHot = (TextView) rootView.findViewById(ComponentViewIds.hot);
        mCover = (RemoteImageView) rootView.findViewById(ComponentViewIds.cover);
        mAvatar = (UserAvatarLayout) rootView.findViewById(ComponentViewIds.avatar);
        // The cover options use a fixed 143 by 112 dp size and the avatar options a 30 dp square.
        // Both are built again on each initView.
        mCoverImageLoadConfig = ImageOptions.Builder.forDpSize(143,112).build();
        mAvatarImageLoadConfig = ImageOptions.Builder.forDpSquare(30).build();
    }

    private void innerBindData(Object data, final int pos){
        // Data of any other type is ignored, so the views, the click listener and the layout
        // params all keep what the previous bind set.
        if (data instanceof HeadlineListCardModel) {
            final HeadlineListCardModel coverCardModel = (HeadlineListCardModel) data;
            // A model's own collectCoverParam takes precedence over the holder's default params.
            if (coverCardModel.collectCoverParam != null) {
                // The holder itself is passed as the target, not one of its child views.
                BizConfigProvider.bindLayoutParams(coverCardModel.collectCoverParam, HeadlineListCardViewHolder.this);
            } else {
                BizConfigProvider.bindLayoutParams(componentLayoutParams, HeadlineListCardViewHolder.this);
            }
            mTitle.setText(coverCardModel.title);
            mNickName.setText(coverCardModel.nickName);
            mHot.setText(coverCardModel.hot);
            ImageLoaderFacade.display(mCover, coverCardModel.cover, mCoverImageLoadConfig);
            UserRoleUtil.bindUserAvatarLayout(mAvatar, coverCardModel.avatar, coverCardModel.visit, mAvatarImageLoadConfig);
            // Each bind replaces the click listener with a new one that captures this model and
            // position. A click therefore reports the most recently bound data, with row and
            // column always 0.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked when the click happens, so a listener set after the bind still
                    // receives clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(coverCardModel,pos,0,0);
                    }
                }
            });
            // An impression is sent on every bind, so binding the same position again reports it
            // again.
            if (onItemClickListener != null) {
                onItemClickListener.onItemImpress(mRootView, coverCardModel, pos, 0, 0);
            }
        }
    }

    @Override
    public void initView(View rootView) {
        innerInitView(rootView);
    }

    @Override
    public void bindData(IAdapterData itemData, int pos) {
        innerBindData(itemData,pos);
    }

    public void setCellItemClickListener(OnCellItemTrackListener listener){
        onItemClickListener = listener;
    }
}
