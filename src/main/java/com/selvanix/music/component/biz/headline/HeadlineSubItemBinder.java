/*
 * Shows the shared headline footer, which is a subtitle text and a user avatar, using views found
 * inside a given root view. initViews must run before bindSubItem, because it finds both views and
 * fetches the avatar image options that every later bind reuses.
 */
package com.selvanix.music.component.biz.headline;

import android.view.View;
import android.widget.TextView;

import com.selvanix.music.common.service.business.user.UserRoleUtil;
import com.selvanix.music.component.ComponentResourceIds.ComponentViewIds;
import com.selvanix.music.component.biz.BizConfigProvider;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.image.ImageOptions;

public class HeadlineSubItemBinder {
    /**
     * Protected so that subclasses can show or hide the avatar and subtitle themselves.
     */
    protected UserAvatarLayout avatarLayout;
    protected TextView subTitleView;
    private ImageOptions avatarConfig;
    public void initViews(View view){
        avatarConfig = BizConfigProvider.getAvatarImageOptions();
        avatarLayout = (UserAvatarLayout) view.findViewById(ComponentViewIds.headline_avatar);
        subTitleView = (TextView) view.findViewById(ComponentViewIds.headline_sub_title);

    }
    public void bindSubItem(String subTitle, String avatar, int visit, int index, int row, int column){
        subTitleView.setText(subTitle);
        // The avatar URL, the visit value and the cached avatarConfig all go to UserRoleUtil,
        // which fills the avatar layout.
        UserRoleUtil.bindUserAvatarLayout(avatarLayout,avatar,visit,avatarConfig);
    }
}
