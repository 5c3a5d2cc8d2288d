package com.selvanix.music.component.biz.headline.model;

/**
 * What every headline item shows: title, cover and author (avatar, nickname, role); the subtitle
 * line is the author's nickname.
 */
public class HeadlineItemModel {
    public String title;
    public String cover;
    public String avatar;
    public String nickName;
    public int visit;

    public String getSubTitle() {
        return nickName;
    }
}
