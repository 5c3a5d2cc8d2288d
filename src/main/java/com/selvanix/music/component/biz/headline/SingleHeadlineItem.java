/*
 * Renders a full-width headline card with a large video cover, the author's avatar and name, a
 * title, a view count and a tag label. The constructor inflates the layout and calls initView to
 * find the views and fetch the large cover and avatar options. bindData applies the model's layout
 * params to this view. Unlike HeadlineItem, it removes the card from layout when the model is
 * null.
 */
package com.selvanix.music.component.biz.headline;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.biz.headline.model.HeadlineViewModel;
import com.selvanix.music.component.label.TagLabel;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.component.viewbinder.BaseViewItem;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;

public class SingleHeadlineItem extends BaseViewItem {

    private RemoteImageView videoCover;
    private UserAvatarLayout userAvatar;
    private TextView userName;
    private TextView des;
    private TagLabel tagLabel;
    private TextView viewCount;
    private ImageOptions largeCover;
    private ImageOptions imageConfig;

    public SingleHeadlineItem(@NonNull Context context) {
        this(context, null);
    }

    public SingleHeadlineItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleHeadlineItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ComponentResourceIds.ComponentLayoutIds.component_item_single_headline, this);
        initView(this);
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof HeadlineViewModel) {
            bindData((HeadlineViewModel) data);
        }
    }

    public void bindData(HeadlineViewModel data) {
        if (data != null) {
            setVisibility(VISIBLE);
            // The model's componentLayoutParams are applied to this card on every non-null bind.
            BizConfigProvider.applyLayoutParams(data.componentLayoutParams, this);
            des.setText(data.title);
            viewCount.setText(data.subTitle);
            // The name is written only when it is present; otherwise the view keeps the text from
            // its previous bind.
            if (null != data.author && null != data.author.name) {
                userName.setText(data.author.name);
            }

            // Only the first tag is shown; a null array, an empty array or an empty first tag
            // hides the label.
            if (data.tags != null && data.tags.length > 0 && !TextUtils.isEmpty(data.tags[0])) {
                tagLabel.setTag(data.tags[0]);
            } else {
                tagLabel.setVisibility(GONE);
            }
            ImageLoaderFacade.display(videoCover, data.logo, largeCover);
            // This call needs a non-null author, even though the name check above allows for a
            // null one.
            UserRoleUtil.bindUserAvatarLayout(userAvatar, data.author.avatar, data.author.visits, imageConfig);
        } else {
            // GONE removes the card from layout, whereas HeadlineItem keeps the space with
            // INVISIBLE.
            setVisibility(GONE);
        }
    }

    @Override
    public void initView(View rootView) {
        videoCover = (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.video_cover);
        userAvatar = (UserAvatarLayout) findViewById(ComponentResourceIds.ComponentViewIds.user_avatar);
        userName = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.user_name);
        des = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.des);
        tagLabel = (TagLabel) findViewById(ComponentResourceIds.ComponentViewIds.tag_label);
        viewCount = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.view_count);
        // Both option sets are fetched once: the large cover options for the video image and the
        // avatar options for UserRoleUtil.
        largeCover = BizConfigProvider.getLargeCoverConfig();
        imageConfig = BizConfigProvider.getAvatarConfig();
    }
}
