/*
 * setImmersive toggles the layout flags that let content extend under the status bar, keeping the
 * other system UI flags. On API 21 and above, entering immersive mode also makes the bar
 * transparent. Leaving it clears only the layout flags; the window flag and the transparent colour
 * stay set.
 */
package com.selvanix.music.uibase.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.selvanix.music.util.DensityUtil;

/** Immersive (content under a transparent status bar) pages. */
public class StatusBarUtil {
    public static void setImmersive(Activity activity, boolean immersive) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            // LAYOUT_STABLE keeps the content insets fixed when system bars show or hide, and
            // LAYOUT_FULLSCREEN lets the content start at the top of the screen.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status bar colour takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // is set, which is why the flag is added first.
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight();
    }
}
