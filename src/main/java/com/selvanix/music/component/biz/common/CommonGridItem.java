/*
 * Renders one grid tile: a cover sized from the configured cover width and the model's aspect
 * ratio, an optional title and subtitle, a label and an optional play icon. The constructor
 * inflates the layout and then looks up the child views, so bindItem can only run after
 * construction. bindItem ignores any data that is not a CommonGridViewModel. Tapping the play icon
 * opens the model's play link first and then notifies the registered listener, if there is one.
 */
package com.selvanix.music.component.biz.common;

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

public class CommonGridItem extends BaseViewItem {

    private RemoteImageView coverImageView;
    private SimpleBlackLabel mBlackLabel;
    private View mPlayIcon;
    private TextView mTitle;
    private TextView mSubTitle;
    /**
     * Image options are built on the first bind and reused afterwards, so they keep the size
     * computed for that first model even when a later model has another aspect ratio.
     */
    private ImageOptions mImageLoadConfig;
    /**
     * Optional listener; it stays null until setOnItemPlayListener is called, and the click
     * handler checks for null before using it.
     */
    private OnItemPlayIconClickListener onItemPlayClickListener;

    public CommonGridItem(@NonNull Context context) {
        this(context, null);
    }

    public CommonGridItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonGridItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before initView runs, because initView finds
        // its children by id.
        inflate(context, ComponentResourceIds.ComponentLayoutIds.component_item_common, this);
        initView(this);
    }

    @Override
    public void initView(View rootView) {
        coverImageView = (RemoteImageView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.genre_cover);
        mBlackLabel = (SimpleBlackLabel) rootView.findViewById(ComponentResourceIds.ComponentViewIds.simple_label);
        mPlayIcon = rootView.findViewById(ComponentResourceIds.ComponentViewIds.iv_icon_play);
        mTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.title);
        mSubTitle = (TextView) rootView.findViewById(ComponentResourceIds.ComponentViewIds.sub_title);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof CommonGridViewModel) {
            final int position = absPos;
            final CommonGridViewModel model = (CommonGridViewModel) data;
            ValueHolder valueHolder = BizConfigProvider.getCoverSize();
            // cover height follows the model's aspect ratio
            valueHolder.second = (int) (valueHolder.first / model.aspectRadio);
            // Uses the configured width and the height derived above. For example, width 300 and
            // aspectRadio 1.5 give height 200; the int cast truncates, so 1.6 gives 187 rather
            // than 187.5.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(valueHolder.first, valueHolder.second);
            coverImageView.setLayoutParams(lp);
            if (mImageLoadConfig == null) {
                mImageLoadConfig = ImageOptions.Builder.forSize(valueHolder.first, valueHolder.second).build();
            }
            // An empty or null title hides the view; otherwise the model's titleMaxLines caps how
            // many lines it wraps to.
            if (!TextUtils.isEmpty(model.title)) {
                mTitle.setMaxLines(model.titleMaxLines);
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
                // Each bind attaches a new listener, which replaces the previous one and captures
                // this bind's absPos and data; navigation runs before the external listener is
                // told.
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
                // Without a play link the icon is hidden, but the listener from an earlier bind
                // stays attached to the hidden view.
                mPlayIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Can be called before or after binding, because the click handler reads this field at click
     * time; passing null stops the notifications.
     */
    public void setOnItemPlayListener(OnItemPlayIconClickListener onItemPlayListener) {
        this.onItemPlayClickListener = onItemPlayListener;
    }
}
