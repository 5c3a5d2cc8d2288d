package com.selvanix.music.component.biz;

import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.util.DensityUtil;

/**
 * Image sizes of the live room cards.
 */
public final class LiveRoomImageConfigs {
    private LiveRoomImageConfigs() {
    }

    public static ImageOptions largeCoverOptions() {
        int width = DensityUtil.getScreenWidth();
        return ImageOptions.Builder.forSize(width, width / 2).build();
    }

    public static ImageOptions smallCoverOptions() {
        return BizConfigProvider.getCoverImageOptions();
    }
}
