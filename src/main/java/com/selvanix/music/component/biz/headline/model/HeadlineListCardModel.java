package com.selvanix.music.component.biz.headline.model;

import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.uikit.base.adapter.IAdapterData;

/**
 * A headline card of a list: cover, title, author (avatar, nickname, role) and heat.
 */
public class HeadlineListCardModel implements IAdapterData {
    public String cover;
    public String title;
    public String nickName;
    public String avatar;
    public int visit;
    public String hot;
    /** Card paddings (left, top, right, bottom); the default when null. */
    public ValueHolder collectCoverParam;
}
