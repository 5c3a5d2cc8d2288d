package com.selvanix.music.component.biz.musiclibrary.model;

/**
 * A shadow card of the music library: cover (logo), titles and a tag.
 */
public class ShadowCardViewModel {
    public String logo;
    public String title;
    public int titleMaxLine = 2;
    public String subTitle;
    public String tag;
}
