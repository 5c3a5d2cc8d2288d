package com.selvanix.music.component.biz.headline.model;

/**
 * A headline with three covers.
 */
public class ThreeHeadlineModel extends HeadlineItemModel {
    public String cover1;
    public String cover2;
    public String cover3;
}
