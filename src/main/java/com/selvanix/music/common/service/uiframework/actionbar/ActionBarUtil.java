package com.selvanix.music.common.service.uiframework.actionbar;

import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity;
import com.selvanix.music.uibase.framework.UiModelActionBarHelper;

/** Applies an alpha state to a page's action bar. */
public class ActionBarUtil {

    public static class ActionConfig {
        public XiamiUiBaseActivity mActivity;
        /** True: the bar is solid (opaque); false: transparent. */
        public boolean mAlphaSolid;
        /** When true the bar background follows mAlphaSolid; when false only the status bar does. */
        public boolean mAutoUpdateActionBarBgAlpha = true;
    }

    public static void autoUpdateActionBarByAlphaChanged(ActionConfig config) {
        if (config == null || config.mActivity == null) {
            return;
        }
        UiModelActionBarHelper helper = config.mActivity.getUiModelActionBarHelper();
        if (helper != null && config.mAutoUpdateActionBarBgAlpha) {
            helper.setActionBarAlpha(config.mAlphaSolid ? 1f : 0f);
        }
        config.mActivity.setStatusBarDark(config.mAlphaSolid);
    }
}
