package com.selvanix.music.common.service.business.user;

import android.view.View;

import com.selvanix.music.common.service.R;
import com.selvanix.music.component.label.IdentificationLabel;
import com.selvanix.music.component.label.UserAvatarLayout;
import com.selvanix.music.image.ImageOptions;

/**
 * A user's role badge. The role code ("visits"): 1 official account, 2 verified person, 3 expert;
 * anything else has no badge.
 */
public class UserRoleUtil {

    public static final int ROLE_OFFICIAL = 1;
    public static final int ROLE_VERIFIED = 2;
    public static final int ROLE_EXPERT = 3;

    /** The badge icon of a role, or 0 for none. */
    public static int roleIcon(int role) {
        switch (role) {
            case ROLE_OFFICIAL:
                return R.drawable.icon_guanfangzhanghao16;
            case ROLE_VERIFIED:
                return R.drawable.icon_gerenrenzheng;
            case ROLE_EXPERT:
                return R.drawable.icon_daren16;
            default:
                return 0;
        }
    }

    /** Shows the avatar, with the role badge when the role has one. */
    public static void bindUserAvatarLayout(UserAvatarLayout layout, String avatar, int role, ImageOptions options) {
        if (layout == null) {
            return;
        }
        int icon = roleIcon(role);
        if (icon != 0) {
            layout.bindData(avatar, icon, R.color.CA0, options);
        } else {
            layout.bindImageOnly(avatar, options);
        }
    }

    public static void bindIdentificationIcon(IdentificationLabel label, int role) {
        if (label == null) {
            return;
        }
        int icon = roleIcon(role);
        if (icon != 0) {
            label.bindIcon(icon, R.color.CA0);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }
}
