package com.selvanix.music.component.ugc;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    // when positive, the span width is this many widths of a CJK character
    private float scale = -1f;
    // when set, the span width is taken from the drawable bounds
    private boolean useDrawableBounds = false;
    private int cachedSize;

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (useDrawableBounds) {
            cachedSize = getDrawable().getBounds().right;
        } else {
            cachedSize = super.getSize(paint, text, start, end, fm);
        }
        if (scale > 0) {
            // A positive scale overrides both width sources. For example, scale 1.5 with a
            // 20px-wide "子" gives a width of 30.
            cachedSize = (int) (paint.measureText("子") * scale);
        }
        return cachedSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // custom alignment: center the drawable vertically within the font metrics
        if (mVerticalAlignment==-100) {
            Drawable b = getDrawable();
            // save/restore keeps the translation from shifting text drawn later.
            canvas.save();
            //计算y方向的位移
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable in the font box. With y 40, fm.top -30, fm.bottom 8 and a 20px
            // drawable: 40 - 30 + (38 - 20) / 2 = 19.
            int transY = y + fm.top + ((fm.bottom - fm.top) - b.getBounds().height()) / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }
}
