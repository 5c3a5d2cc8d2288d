package com.selvanix.music.component.biz.musiclabel;

/**
 * A music label item: cover and titles.
 */
public class MusicLabelViewModel {
    public String cover;
    public String title;
    public String subTitle;
}
