/*
 * Sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view while preserving its other
 * flags. Below API 23 the flag has no effect, so the call returns early.
 */
package com.selvanix.music.uibase.ui.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** Status bar icon colour. */
public class StatusBarHelper {
    /** dark = true: dark icons (for a light background). */
    public static void setDarkMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing only this bit leaves any immersive layout flags in place.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
