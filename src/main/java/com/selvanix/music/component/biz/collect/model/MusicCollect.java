package com.selvanix.music.component.biz.collect.model;

import com.selvanix.music.component.view.ValueHolder;

/**
 * A playlist card: cover, titles, play count and the owner's role.
 */
public class MusicCollect {
    public String cover;
    public int coverType;
    public String title;
    public int titleMaxLines = 2;
    public String subTitle;
    public int subTitleMaxLines = 1;
    public long playCount;
    public String playCountStr;
    public int visit;
    /** Cover size (width, height); the default grid size when null. */
    public ValueHolder collectCoverParam;
}
