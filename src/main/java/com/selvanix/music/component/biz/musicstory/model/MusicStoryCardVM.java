package com.selvanix.music.component.biz.musicstory.model;

import com.selvanix.music.component.view.ValueHolder;
import com.selvanix.music.component.view.tag.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A music story card: its author and title (header), up to three songs, and its tags and counts
 * (footer).
 */
public class MusicStoryCardVM {
    public String title;
    public String authorName;
    public String authorAvatar;
    public List<SimpleSongModel> simpleSongModelList = new ArrayList<>();
    public List<TagModel> tags = new ArrayList<>();
    public String commentCount;
    public String likeCount;
    /** Card paddings (left, top, right, bottom); the default when null. */
    public ValueHolder collectCoverParam;
}
