/*
 * Renders a mid-sized headline card: a video cover, a title, an optional play-time label and an
 * author row from HeadlineSubItemBinder. initView fetches the headline cover options and finds the
 * views. bindItem fills them from a HeadlineMiddleViewModel and ignores any other data.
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
import com.selvanix.music.component.biz.headline.model.HeadlineMiddleViewModel;
import com.selvanix.music.component.label.PlayTimeLabel;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;

public class MiddleHeadLineItem extends HeadLineBaseItem {

    private PlayTimeLabel mPlayTimeLabel;
    private HeadlineSubItemBinder mHeadLineSubItem;
    private RemoteImageView mVideoCover;
    private TextView mTitle;
    private ImageOptions mHeadLiveCoverConfig;

    public MiddleHeadLineItem(@NonNull Context context) {
        this(context, null);
    }

    public MiddleHeadLineItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MiddleHeadLineItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getLayoutId() {
        return ComponentResourceIds.ComponentLayoutIds.component_item_single_middle_headline;
    }

    @Override
    public void initView(View rootView) {
        // Uses the same headline cover options as HeadLineWithContentItem, fetched once for each
        // view.
        mHeadLiveCoverConfig = BizConfigProvider.getHeadlineCoverConfig();
        mVideoCover = (RemoteImageView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.video_cover);
        mTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.headline_title);
        mPlayTimeLabel = (PlayTimeLabel) rootView.findViewById(ComponentResourceIds.ComponentViewIds.video_time);
        mHeadLineSubItem = new HeadlineSubItemBinder();
        mHeadLineSubItem.initViews(rootView);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof HeadlineMiddleViewModel) {
            HeadlineMiddleViewModel model = (HeadlineMiddleViewModel) data;
            ImageLoaderFacade.display(mVideoCover, model.cover, mHeadLiveCoverConfig);
            mTitle.setText(model.title);
            // The time is written only when the label is shown; when it is hidden, the label keeps
            // the time it last had.
            if (model.showPlayTime) {
                mPlayTimeLabel.setVisibility(VISIBLE);
                mPlayTimeLabel.setTime(model.playTime);
            } else {
                mPlayTimeLabel.setVisibility(GONE);
            }
            // The subtitle, avatar, visit value and three positions are passed on to the shared
            // sub-item binder.
            mHeadLineSubItem.bindSubItem(model.getSubTitle(), model.avatar, model.visit, parentPos, layoutPos, absPos);
        }
    }
}
