package com.selvanix.music.component.biz.headline.model;

import android.text.TextUtils;

/**
 * A headline with a big (wide) or normal cover, an optional excerpt and its heat.
 */
public class HeadLineWithBigImgModel extends HeadlineItemModel {
    public String content;
    public String hot;
    public boolean showAvatar = true;
    public boolean bigImg;

    public boolean isBigImg() {
        return bigImg;
    }

    public boolean isShowContent() {
        return !TextUtils.isEmpty(content);
    }
}
