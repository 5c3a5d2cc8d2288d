package com.selvanix.music.component.biz.headline.model;

/**
 * A headline with a text excerpt.
 */
public class HeadLineWithContentModel extends HeadlineItemModel {
    public String content;
}
