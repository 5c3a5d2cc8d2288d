/*
 * Draws the wide back button: a bar with a straight left edge and a rounded right end, a chevron
 * arrow and a label, sized to fit that label. onMeasure caps the label width between 30dp and 60dp
 * and adds room for the arrow and the rounded end. onDraw rebuilds the outline on every draw in
 * the Path and RectF that the manager hands in, and shortens a long label. All dp values go
 * through the owning BackViewManager's dpToPx.
 */
package com.uc.channelsdk.activation.business.backview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.activation.business.ActivationManager;

public class BackView extends View {

    public final BackViewManager manager;
    public final RectF bounds;

    public final Path path;
    public final Paint paint;
    public final String text;
    public final Paint textPaint;

    public BackView(BackViewManager manager, Context context, Path path, RectF bounds, Paint paint,
                    String text, Paint textPaint) {
        super(context);
        this.manager = manager;
        this.path = path;
        this.bounds = bounds;
        this.paint = paint;
        this.text = text;
        this.textPaint = textPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Path is reused across draws, so it is cleared before the outline is rebuilt.
        path.reset();
        path.moveTo(0, 0);
        // 右上角弧
        path.lineTo(getMeasuredWidth(), 0);
        // The arc box is the rightmost 25dp of the view at full height. With the 25dp height from
        // onMeasure, the -90 to +90 sweep is a semicircle of radius 12.5dp that forms the rounded
        // right end.
        bounds.set(getMeasuredWidth() - manager.dpToPx(25, manager.context), 0,
                getMeasuredWidth(), getMeasuredHeight());
        path.addArc(bounds, -90, 180);
        // 左上角笔直
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);

        float arrowXLeft = manager.dpToPx(16, manager.context);
        float arrowYTop = getMeasuredHeight();
        paint.setColor(ActivationManager.getInstance().getConfig().getBackBtnFgColor());
        float arrowXLeft_3 = arrowXLeft / 3;
        // Two strokes form a "<" chevron inside the left 16dp. The first runs from two thirds
        // across at quarter height to one third across at half height; the second runs back out to
        // three quarters height.
        canvas.drawLine(arrowXLeft_3 * 2, arrowYTop / 4, arrowXLeft_3, arrowYTop / 2, paint);
        canvas.drawLine(arrowXLeft_3, arrowYTop / 2, arrowXLeft_3 * 2, arrowYTop / 4 * 3, paint);

        paint.setTextSize(manager.dpToPx(15, manager.context));
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box vertically; ascent is negative, so subtracting it moves down to the
        // baseline. E.g. height 75, ascent -40 and descent 10 give (75 - 50) / 2 + 40 = 52.5.
        float baseline = ((float) getMeasuredHeight() - (fm.descent - fm.ascent)) / 2 - fm.ascent;

        String text = this.text;
        if (text == null) {
            text = "返回";
        } else {
            float textWidth = paint.measureText(text);
            float maxTextWidth = manager.dpToPx(60, manager.context);
            // Only labels wider than 60dp and longer than four characters are cut, to their first
            // three characters plus an ellipsis.
            if (textWidth > maxTextWidth && text.length() > 4) {
                text = text.substring(0, 3) + "...";
            }
        }

        paint.setColor(ActivationManager.Holder.INSTANCE.getConfig().getBackBtnFgColor());
        canvas.drawText(text, arrowXLeft, baseline, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int arrowPadding = (int) manager.dpToPx(16, manager.context);
        // The int cast happens before the division: at densityDpi 480, 25dp is 75px and this gives
        // 37.
        int rightPadding = (int) manager.dpToPx(25, manager.context) / 2;

        textPaint.setTextSize(manager.dpToPx(15, manager.context));
        String text = this.text;
        if (text == null) {
            text = "返回";
        }

        float textWidth = textPaint.measureText(text);
        float maxTextWidth = manager.dpToPx(60, manager.context);
        float minTextWidth = manager.dpToPx(30, manager.context);
        if (textWidth > maxTextWidth) {
            textWidth = maxTextWidth;
        } else if (textWidth < minTextWidth) {
            textWidth = minTextWidth;
        }
        // E.g. at 480 dpi a label measuring 120px gives 120 + 48 + 37 = 205px wide, and the height
        // is 75px.
        int measuredWidth = (int) (textWidth + (arrowPadding + rightPadding));

        setMeasuredDimension(measuredWidth, (int) manager.dpToPx(25, manager.context));
    }
}
