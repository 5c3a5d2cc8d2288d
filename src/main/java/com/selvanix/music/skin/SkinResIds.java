package com.selvanix.music.skin;

import com.selvanix.music.component.R;

/**
 * Resource ids of this module by kind, read from the generated R.
 */
public final class SkinResIds {
    private SkinResIds() {
    }

    public static final class Dimen {
        public static final int xiami_action_bar_height = R.dimen.xiami_action_bar_height;
        public static final int xiami_action_bar_padding_top = R.dimen.xiami_action_bar_padding_top;
    }
}
