/*
 * Renders a bracketed piece of text as a light grey rounded box that holds the text without its
 * first and last characters. getSize reports the measured text width, less two widths of "[", plus
 * 6.5dp of padding on each side and a further 9dp. draw takes that size minus the 9dp as the box
 * width, so the 9dp stays as empty space after the box.
 */
package com.selvanix.music.util.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.selvanix.music.util.DensityUtil;

class BracketTagSpan extends ReplacementSpan {
    private final Context context;

    public BracketTagSpan(Context context) {
        this.context = context;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (context == null || paint == null) {
            return 0;
        }
        return (int) paint.measureText(text, start, end) -((int)paint.measureText("[")) * 2 + DensityUtil.dpToPx(6.5F) * 2 + DensityUtil.dpToPx(9F);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(text.toString(), 0, text.length(), r);
        float height = r.height();

        // Reuses the width formula from getSize and drops the trailing 9dp, so the rounded box
        // ends before that gap.
        int width = getSize(paint, text, start, end, null) - DensityUtil.dpToPx(9F);

        RectF rect1 = new RectF(x, 0, x + width, height);
        paint.setColor(Color.parseColor("#e9e9e9"));
        canvas.drawRoundRect(rect1, 5, 5, paint);
        paint.setColor(Color.parseColor("#504b4b"));
        int padding = DensityUtil.dpToPx(6.5F);
        // Draw the tag text without its surrounding brackets
        if (start + 1 < end -1 ) {
            canvas.drawText(text, start + 1, end - 1, x + padding, y + (height - DensityUtil.dpToPx(17F)) / (float) 2, paint);
        }
        // The canvas translation is not undone here, so the vertical shift of (height − 17dp)/2
        // remains on the canvas after this span is drawn.
        canvas.translate(0,(height - DensityUtil.dpToPx(17F)) / (float) 2);
    }
}
