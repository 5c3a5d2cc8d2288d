/*
 * An ImageSpan that puts its drawable's vertical centre on the middle of the font's
 * ascent-to-descent range. getSize widens the line metrics so the image fits around that centre,
 * and draw moves the canvas to the same centre before drawing. Both use the drawable's bounds, so
 * those bounds must be set before the span is measured.
 */
package com.selvanix.music.util.emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emotion image inside text, centred on the text line (rather than sitting on the baseline), so
 * it lines up with the characters around it.
 */
public class DrawableEmotionSpan extends ImageSpan {

    public DrawableEmotionSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width reported to the layout is bounds.right, so bounds that start at 0 give the
        // drawable's width.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.height();
            // For example, with ascent -20, descent 5 and an image 30 px high: fontHeight is 25,
            // centerY is -20 + 12 = -8, ascent becomes -23 and descent becomes 7.
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            // top and bottom are set equal to ascent and descent, so the line gets no extra space
            // beyond the image.
            fm.top = fm.ascent;
            fm.descent = centerY + drHeight / 2;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With baseline y 100, ascent -20, descent 5 and height 30: (5 - 20) / 2 is -7 in integer
        // division, so transY is 100 - 7 - 15 = 78. The image then spans 78 to 108, centred on 93.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        // Undoes the translation, so text and spans drawn after this one are not shifted.
        canvas.restore();
    }
}
