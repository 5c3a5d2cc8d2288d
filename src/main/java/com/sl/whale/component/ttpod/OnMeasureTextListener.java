package com.sl.whale.component.ttpod;

/**
 * Measures lyric text in the view that shows it, in pixels.
 */
public interface OnMeasureTextListener {

    int onMeasureText(String text);

    /** Translated lines may use another text size. */
    int onTranslateMeasureText(String text);

    /** The widest a line may be. */
    int getMaxWidth();
}
