package com.selvanix.music.component.ugc.core.text.a;

import android.text.SpannableString;

import com.selvanix.music.component.ugc.core.text.entity.TextEntityRange;

/**
 * Renders the spans of one range of a rich text.
 */
public interface TextBlockRender {
    SpannableString render(String text, SpannableString spannableString, TextEntityRange range);
}
