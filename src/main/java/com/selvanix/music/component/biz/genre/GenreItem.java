/*
 * Renders one genre tile with a fixed-size cover, an optional title and subtitle, a label and an
 * optional play icon. Unlike the common grid tile, initView reads the cover size and image options
 * from BizConfigProvider once, so every bind uses the same dimensions. The constructor inflates
 * the layout before initView looks up the children. bindItem ignores any data that is not a
 * GenreViewModel.
 */
package com.selvanix.music.component.biz.genre;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.label.SimpleBlackLabel;
import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.component.viewbinder.OnItemPlayIconClickListener;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.navigator.Navigator;

public class GenreItem extends BaseViewItem {

    private RemoteImageView coverImageView;
    private SimpleBlackLabel mBlackLabel;
    private View mPlayIcon;
    private TextView mTitle;
    private TextView mSubTitle;
    /**
     * Set once in initView from the genre cover config and shared by every bind of this view.
     */
    private ImageOptions mImageLoadConfig;
    private OnItemPlayIconClickListener onItemPlayClickListener;

    public GenreItem(@NonNull Context context) {
        this(context, null);
    }

    public GenreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenreItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout has to be inflated before initView runs, since initView looks up the children
        // by id.
        inflate(context, ComponentResourceIds.ComponentLayoutIds.component_item_genre, this);
        initView(this);
    }

    @Override
    public void initView(View rootView) {
        coverImageView = (RemoteImageView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.genre_cover);
        ValueHolder valueHolder = BizConfigProvider.getCoverSize();
        // The cover takes the configured width and height directly, with no aspect-ratio
        // adjustment as in CommonGridItem.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(valueHolder.first,
                valueHolder.second);
        coverImageView.setLayoutParams(lp);
        mImageLoadConfig = BizConfigProvider.getGenreCoverConfig();
        mBlackLabel = (SimpleBlackLabel) rootView.findViewById(ComponentResourceIds.ComponentViewIds.simple_label);
        mPlayIcon = rootView.findViewById(ComponentResourceIds.ComponentViewIds.iv_icon_play);
        mTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.title);
        mSubTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.sub_title);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof GenreViewModel) {
            final int position = absPos;
            final GenreViewModel model = (GenreViewModel) data;
            // The title has no line cap here; empty or null text hides it.
            if (!TextUtils.isEmpty(model.title)) {
                mTitle.setText(model.title);
                mTitle.setVisibility(VISIBLE);
            } else {
                mTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(model.subTitle)) {
                mSubTitle.setText(model.subTitle);
                mSubTitle.setVisibility(VISIBLE);
            } else {
                mSubTitle.setVisibility(View.GONE);
            }
            ImageLoaderFacade.display(coverImageView, model.cover, mImageLoadConfig);
            mBlackLabel.setLabel(model.tag);
            if (!TextUtils.isEmpty(model.playUrl)) {
                // Each bind replaces the previous listener, and the new one captures this bind's
                // absPos and data; navigation happens before the external listener is notified.
                mPlayIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.from(model.playUrl).navigate();
                        if (onItemPlayClickListener != null) {
                            onItemPlayClickListener.onItemPlayIconClick(position, data);
                        }
                    }
                });
                mPlayIcon.setVisibility(VISIBLE);
            } else {
                // With no play link the icon is hidden, although a listener from an earlier bind
                // stays attached to it.
                mPlayIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * The field is read at click time, so it can be set at any point; null stops the
     * notifications.
     */
    public void setOnItemPlayListener(OnItemPlayIconClickListener onItemPlayListener) {
        this.onItemPlayClickListener = onItemPlayListener;
    }
}
