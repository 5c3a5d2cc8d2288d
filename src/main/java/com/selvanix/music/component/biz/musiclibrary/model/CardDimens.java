/*
 * Card sizes are computed once, when the class loads, from the screen width. The width minus four
 * 20dp gaps is split into 295 units, and the cover, card and offset sizes are multiples of that
 * unit.
 */
package com.selvanix.music.component.biz.musiclibrary.model;

import com.selvanix.music.util.DensityUtil;

public class CardDimens {
    public static final int contentWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(20f) * 4;
    /**
     * If the screen is 1080 px and dp2px(20f) is 60, then 840 / 295 ≈ 2.847, and cardWidth =
     * (int)(105 * 2.847) = 298.
     */
    public static final float unitScale = contentWidth * 1.0f / 295;
    public static int coverHeight = (int) (98 * unitScale);
    public static int cardWidth = (int) (105 * unitScale);
    public static int coverWidth = (int) (105 * unitScale);
    public static int titleMaxWidth = DensityUtil.dp2px(50);
    public static int titleOffset = (int) (7 * unitScale);
    public static int collectCoverWidth = (int) (102 * unitScale);
}
