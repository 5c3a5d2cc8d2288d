package com.selvanix.music.component.biz;

/**
 * Base of the card models.
 */
public class BaseModel {
    /** Position of the card in its list (-1 until set). */
    public int position = -1;
}
