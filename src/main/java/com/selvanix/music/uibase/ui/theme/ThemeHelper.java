package com.selvanix.music.uibase.ui.theme;

import android.app.Activity;

import com.selvanix.music.uibase.ui.statusbar.StatusBarHelper;

/** Applies the app's theme style (light or dark status bar icons) to a page. */
public class ThemeHelper {
    public static void setThemeStyle(Activity activity, boolean lightTheme) {
        StatusBarHelper.setDarkMode(activity, lightTheme);
    }
}
