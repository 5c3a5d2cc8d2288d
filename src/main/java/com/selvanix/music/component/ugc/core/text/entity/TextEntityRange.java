package com.selvanix.music.component.ugc.core.text.entity;

/**
 * A range of a rich text (from offset up to endPoint) with what it stands for: its type, a link
 * url, or an image (url, type, size in dp).
 */
public class TextEntityRange {
    public String type;
    public int offset;
    public int endPoint;
    public String url;
    public String imageUrl;
    public String imageType;
    public int width;
    public int height;
}
