package com.selvanix.music.component.biz.genre;

/**
 * A genre item: cover, titles, tag and the link of its play button.
 */
public class GenreViewModel {
    public String cover;
    public String title;
    public String subTitle;
    public String tag;
    public String playUrl;
}
