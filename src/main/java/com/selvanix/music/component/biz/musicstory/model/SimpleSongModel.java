package com.selvanix.music.component.biz.musicstory.model;

/**
 * A song of a music story card.
 */
public class SimpleSongModel {
    public long songId;
    public String songName;
    public String singerName;
    public String cover;
}
