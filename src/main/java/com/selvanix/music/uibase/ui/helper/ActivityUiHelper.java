package com.selvanix.music.uibase.ui.helper;

import android.app.Activity;

import com.selvanix.music.uibase.ui.util.StatusBarUtil;

/** Sets up a page's window: immersive or not. */
public class ActivityUiHelper {
    public static void configure(Activity activity, boolean immersive) {
        StatusBarUtil.setImmersive(activity, immersive);
    }
}
