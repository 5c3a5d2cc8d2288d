package com.sl.whale.component.lyric.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The word-by-word lyric view of the solo and duet recording screens: the plain verbatim view,
 * without stressed words.
 */
public class VerbatimLrcView extends NewVerbatimLrcView {

    public VerbatimLrcView(Context context) {
        super(context);
    }

    public VerbatimLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
