package com.selvanix.music.component.biz.liveroom.model;

import java.util.List;

/**
 * A live room card: title, heat, background, owner (avatar, online), the song playing, tags, a
 * mark and the latest messages.
 */
public class LiveRoomModel {
    public String title;
    public String hot;
    public String bgUrl;
    public String userAvatar;
    public boolean isOwnerOnline;
    public String playSongName;
    public String tags;
    public String markName;
    public int markType;
    public List msgs;
}
