package com.selvanix.music.component.view.tag;

/**
 * A tag: its name and the link it opens.
 */
public class TagModel {
    public String name;
    public String url;
}
