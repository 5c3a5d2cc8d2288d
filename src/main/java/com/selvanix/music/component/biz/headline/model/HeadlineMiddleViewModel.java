package com.selvanix.music.component.biz.headline.model;

/**
 * A middle-size video headline, with its play length (seconds) when showPlayTime is set.
 */
public class HeadlineMiddleViewModel extends HeadlineItemModel {
    public long playTime;
    public boolean showPlayTime;
}
