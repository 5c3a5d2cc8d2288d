/*
 * Renders a compact headline row: a small video cover, the author's avatar and name, a title, a
 * view count and a tag label. The constructor inflates the layout and calls initView, which also
 * fetches the small cover and avatar image options once. bindItem passes a HeadlineViewModel on to
 * bindData. For a null model, bindData makes the row invisible while it still takes up its space.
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

public class HeadlineItem extends BaseViewItem {

    private RemoteImageView videoCover;
    private UserAvatarLayout avatar;
    private TextView userName;
    private TextView des;
    private TagLabel tagLabel;
    private TextView viewCount;
    /**
     * Both option sets are fetched once in initView: the small cover options for the video image
     * and the avatar options for UserRoleUtil.
     */
    private ImageOptions smallCover;
    private ImageOptions avatarConfig;

    public HeadlineItem(@NonNull Context context) {
        this(context, null);
    }

    public HeadlineItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadlineItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ComponentResourceIds.ComponentLayoutIds.component_item_headline, this);
        initView(this);
    }

    @Override
    public void initView(View rootView) {
        // Looks up views on this view itself, which is the same root the constructor passes in.
        videoCover = (RemoteImageView) findViewById(ComponentResourceIds.ComponentViewIds.video_cover);
        avatar = (UserAvatarLayout) findViewById(ComponentResourceIds.ComponentViewIds.user_avatar);
        userName = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.user_name);
        des = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.des);
        viewCount = (TextView) findViewById(ComponentResourceIds.ComponentViewIds.view_count);
        tagLabel = (TagLabel) findViewById(ComponentResourceIds.ComponentViewIds.tag_label);
        smallCover = BizConfigProvider.getSmallCoverConfig();
        avatarConfig = BizConfigProvider.getAvatarConfig();
    }

    @Override
    public void bindItem(Object data, int parentPos, int layoutPos, int absPos) {
        if (data instanceof HeadlineViewModel) {
            bindData((HeadlineViewModel) data);
        }
    }

    public void bindData(HeadlineViewModel data) {
        if (data == null) {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            // Only the first tag is shown; a null array, an empty array or an empty first tag
            // hides the label.
            if (data.tags != null && data.tags.length > 0 && !TextUtils.isEmpty(data.tags[0])) {
                tagLabel.setTag(data.tags[0]);
            } else {
                tagLabel.setVisibility(GONE);
            }
            // author is read with no null check, so the model must carry an author.
            userName.setText(data.author.name);
            des.setText(data.title);
            viewCount.setText(data.subTitle);
            ImageLoaderFacade.display(videoCover, data.logo, smallCover);

            // The avatar picture and visit count go through UserRoleUtil with the cached avatar
            // options.
            UserRoleUtil.bindUserAvatarLayout(avatar, data.author.avatar, data.author.visits, avatarConfig);
        }

    }
}
