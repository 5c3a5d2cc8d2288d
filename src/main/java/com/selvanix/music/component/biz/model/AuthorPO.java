package com.selvanix.music.component.biz.model;

/**
 * The author of a card: name, avatar, role (visits) and the link of the author's page.
 */
public class AuthorPO {
    public String name;
    public String avatar;
    public int visits;
    public String url;
}
