package com.selvanix.music.component.biz.common;

/**
 * A grid item: cover (width / height = aspectRadio), titles, tag and the link of its play button.
 */
public class CommonGridViewModel {
    public String cover;
    public float aspectRadio = 1f;
    public String title;
    public int titleMaxLines = 2;
    public String subTitle;
    public String tag;
    public String playUrl;
}
