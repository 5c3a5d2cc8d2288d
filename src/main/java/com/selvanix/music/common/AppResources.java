package com.selvanix.music.common;

import com.selvanix.music.common.service.R;

/** Resource ids of the common module by kind. */
public final class AppResources {
    private AppResources() {
    }

    public static final class drawable {
        public static final int item_press_effect_corner = R.drawable.item_press_effect_corner;
    }
}
