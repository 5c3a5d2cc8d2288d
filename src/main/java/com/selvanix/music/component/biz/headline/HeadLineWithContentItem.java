/*
 * Renders a headline card with a cover, a title, content text and an author row handled by
 * HeadlineSubItemBinder. initView creates the sub-binder, finds the views and fetches the headline
 * cover options once. bindItem fills these views from a HeadLineWithContentModel and ignores any
 * other data.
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
import com.selvanix.music.component.biz.headline.model.HeadLineWithContentModel;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;

public class HeadLineWithContentItem extends HeadLineBaseItem {

    private HeadlineSubItemBinder mHeadLineSubItem;
    private RemoteImageView mCover;
    private TextView mTitle;
    private TextView mContent;
    /**
     * Fetched once in initView and reused for every cover this view displays.
     */
    private ImageOptions mHeadLiveCoverConfig;

    public HeadLineWithContentItem(@NonNull Context context) {
        this(context, null);
    }

    public HeadLineWithContentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeadLineWithContentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return ComponentResourceIds.ComponentLayoutIds.component_headline_with_content;
    }

    @Override
    public void initView(View rootView) {
        mHeadLineSubItem = new HeadlineSubItemBinder();
        mHeadLineSubItem.initViews(rootView);
        mTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.title);
        mCover = (RemoteImageView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.headline_cover);
        mHeadLiveCoverConfig = BizConfigProvider.getHeadlineCoverConfig();
        mContent = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.headline_content);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof HeadLineWithContentModel) {
            HeadLineWithContentModel model = (HeadLineWithContentModel) data;
            // The title and content are set without empty checks, and this method never changes
            // their visibility.
            ImageLoaderFacade.display(mCover, model.cover, mHeadLiveCoverConfig);
            mTitle.setText(model.title);
            mContent.setText(model.content);
            // The subtitle comes from model.getSubTitle(); the avatar, the visit value and the
            // three positions are passed on to the sub-binder.
            mHeadLineSubItem.bindSubItem(model.getSubTitle(), model.avatar, model.visit, parentPos, layoutPos, absPos);
        }
    }
}
