package com.selvanix.music.component.ugc.core.text.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A rich text: the plain text and its ranges.
 */
public class TextEntity {
    public String text;
    public List<TextEntityRange> ranges = new ArrayList<>();
}
