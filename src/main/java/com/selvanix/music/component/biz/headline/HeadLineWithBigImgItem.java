/*
 * Renders a headline card whose cover switches between a big-image mode and a banner mode. It also
 * shows a title, optional content text and an author row driven by HotHeadlineSubItemBinder. The
 * layout comes from getLayoutId, and initView creates the sub-binder and finds the views. bindItem
 * ignores any data that is not a HeadLineWithBigImgModel.
 */
package com.selvanix.music.component.biz.headline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.headline.model.HeadLineWithBigImgModel;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.view.RemoteImageView;

public class HeadLineWithBigImgItem extends HeadLineBaseItem {
    private HotHeadlineSubItemBinder mHeadLineSubTopItem;
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mContent;
    private View mTopMargin;
    private View mBottomMargin;

    public HeadLineWithBigImgItem(@NonNull Context context) {
        this(context, null);
    }

    public HeadLineWithBigImgItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute, whereas the BaseViewItem subclasses here pass
        // 0.
        this(context, attrs, -1);
    }

    public HeadLineWithBigImgItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return ComponentResourceIds.ComponentLayoutIds.component_headline_big_img;
    }

    @Override
    public void initView(View rootView) {
        mHeadLineSubTopItem = new HotHeadlineSubItemBinder();
        mHeadLineSubTopItem.initViews(rootView);
        mTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.title);
        mCover = (RemoteImageView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.headline_cover);
        mContent = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.content);
        mTopMargin = rootView.findViewById(ComponentResourceIds.ComponentViewIds.top_margin);
        mBottomMargin = rootView.findViewById(ComponentResourceIds.ComponentViewIds.bottom_margin);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof HeadLineWithBigImgModel) {
            HeadLineWithBigImgModel model = (HeadLineWithBigImgModel) data;
            // The isBigImg flag chooses these image options and also the margins and aspect ratio
            // below, so all three follow the same flag.
            ImageLoaderFacade.display(mCover, model.cover, model.isBigImg() ? BizConfigProvider.getBigImageConfig() : BizConfigProvider.getNormalImageConfig());
            mTitle.setText(model.title);
            mContent.setVisibility(model.isShowContent() ? VISIBLE : GONE);
            // The content text is set whether or not the view is visible.
            mContent.setText(model.content);
            // The sub-binder receives the author name, avatar, visit and hot values, the
            // showAvatar flag and all three positions.
            mHeadLineSubTopItem.bindHotSubItem(model.nickName, model.avatar, model.visit, model.hot, model.showAvatar, parentPos, layoutPos, absPos);
            // Each branch sets both margins and the ratio, so nothing from a previous bind in the
            // other mode is left over. The ratio is 1.79 for big images and 3.13 otherwise.
            if (model.isBigImg()) {
                mBottomMargin.setVisibility(VISIBLE);
                mTopMargin.setVisibility(VISIBLE);
                mCover.setAspectRatio(1.79f);
            } else {
                mBottomMargin.setVisibility(GONE);
                mTopMargin.setVisibility(GONE);
                mCover.setAspectRatio(3.13f);
            }
        }
    }
}
