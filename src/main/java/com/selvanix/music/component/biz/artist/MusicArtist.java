package com.selvanix.music.component.biz.artist;

/**
 * An artist item: avatar, name, tag, role and the link of its play button.
 */
public class MusicArtist {
    public String avatar;
    public String title;
    public String tag;
    public int visit;
    public String playUrl;
    public boolean isShowMusicianIcon;
}
