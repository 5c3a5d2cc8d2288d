/*
 * Fluent builder around one GradientDrawable: each setter applies its value to the drawable and
 * returns the builder for chaining. Below Jelly Bean it also copies every value into a
 * CompatShapeState, because there a gradient is made by replacing the drawable with a new one
 * built from orientation and colors, and getDrawable then replays the copied state onto that
 * replacement. applyTo sets the result as a view's background with outline clipping on.
 */
package com.sl.whale.common.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

public class ShapeBuilder {
    /**
     * Replaced rather than changed when setGradientColors runs below Jelly Bean, so a drawable
     * returned earlier by getDrawable is then a different instance.
     */
    private GradientDrawable shape;
    /**
     * Null on Jelly Bean and above, so every compat branch is skipped there.
     */
    private CompatShapeState compatState;
    /**
     * Set only by the pre-Jelly Bean gradient path; it tells getDrawable to replay compatState.
     */
    private boolean useLegacy;

    private ShapeBuilder() {
        shape = new GradientDrawable();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            compatState = new CompatShapeState();
        }
    }

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder setShape(int shape) {
        this.shape.setShape(shape);
        if (compatState != null) {
            compatState.shape = shape;
        }
        return this;
    }

    public ShapeBuilder setStroke(int borderWidth, @ColorInt int borderColor) {
        this.shape.setStroke(borderWidth, borderColor);
        if (compatState != null) {
            compatState.strokeWidth = borderWidth;
            compatState.strokeColor = borderColor;
        }
        return this;
    }

    public ShapeBuilder setStrokeWithDash(int width, int color, int dashWidth, int dashGap) {
        this.shape.setStroke(width, color, dashWidth, dashGap);
        if (compatState != null) {
            compatState.strokeWidth = width;
            compatState.strokeColor = color;
            compatState.dashWidth = dashWidth;
            compatState.dashGap = dashGap;
        }
        return this;
    }

    public ShapeBuilder setSolidColor(@ColorInt int color) {
        this.shape.setColor(color);
        if (compatState != null) {
            compatState.solidColor = color;
        }
        return this;
    }

    public ShapeBuilder setCornerRadius(float radius) {
        this.shape.setCornerRadius(radius);
        if (compatState != null) {
            // Stores the single radius for all four corners, so a replay calls setCornerRadii with
            // equal values.
            compatState.setRadii(radius, radius, radius, radius);
        }
        return this;
    }

    public ShapeBuilder setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // GradientDrawable takes an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so the bottom pair is swapped: setCornerRadii(1, 2, 3, 4)
        // gives {1,1,2,2,4,4,3,3}.
        this.shape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (compatState != null) {
            compatState.setRadii(topLeft, topRight, bottomLeft, bottomRight);
        }
        return this;
    }

    public ShapeBuilder setGradientColors(GradientDrawable.Orientation orientation, @NonNull @ColorInt int... colors) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.shape.setOrientation(orientation);
            // On Jelly Bean and above the existing drawable is updated in place and keeps its
            // earlier settings.
            this.shape.setColors(colors);
        } else {
            useLegacy = true;
            // The fresh drawable carries only orientation and colors; every earlier setting is
            // lost until applyLegacy restores it from compatState.
            this.shape = new GradientDrawable(orientation, colors);
        }
        return this;
    }

    public ShapeBuilder setGradientType(int gradientType) {
        this.shape.setGradientType(gradientType);
        if (compatState != null) {
            compatState.gradientType = gradientType;
        }
        return this;
    }

    public ShapeBuilder setGradientCenter(float x, float y) {
        this.shape.setGradientCenter(x, y);
        if (compatState != null) {
            compatState.centerX = x;
            compatState.centerY = y;
        }
        return this;
    }

    public ShapeBuilder setGradientRadius(float gradientRadius) {
        this.shape.setGradientRadius(gradientRadius);
        if (compatState != null) {
            compatState.gradientRadius = gradientRadius;
        }
        return this;
    }

    public ShapeBuilder setSize(int width, int height) {
        this.shape.setSize(width, height);
        if (compatState != null) {
            compatState.width = width;
            compatState.height = height;
        }
        return this;
    }

    public void applyTo(View view) {
        // Called for its side effect: below Jelly Bean it replays the saved state onto a gradient
        // drawable before that drawable is attached.
        this.getDrawable();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setClipToOutline(true);
            view.setBackground(shape);
        } else {
            view.setClipToOutline(true);
            view.setBackgroundDrawable(shape);
        }
    }

    public GradientDrawable getDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return shape;
        } else {
            // The replay runs on every call while useLegacy is true and writes the same values
            // each time.
            if (useLegacy) {
                applyLegacy();
            }
            return shape;
        }
    }

    private void applyLegacy() {
        if(compatState != null) {
            // Each setter both applies a value and writes it back into compatState, so the saved
            // values stay the same after the replay; fields that were never set replay as 0.
            this.setShape(compatState.shape)
                    .setStrokeWithDash(compatState.strokeWidth, compatState.strokeColor, compatState.dashWidth, compatState.dashGap)
                    .setCornerRadii(compatState.radiusTopLeft, compatState.radiusTopRight, compatState.radiusBottomLeft, compatState.radiusBottomRight)
                    .setSize(compatState.width, compatState.height)
                    .setGradientType(compatState.gradientType)
                    .setGradientCenter(compatState.centerX, compatState.centerY)
                    .setGradientRadius(compatState.gradientRadius);
            // A solid color of 0 cannot be told apart from one never set, so 0 is skipped and the
            // gradient colors stay in place.
            if (compatState.solidColor != 0) {
                this.setSolidColor(compatState.solidColor);
            }
        }
    }

    /**
     * Plain record of the last values passed to each setter; all fields start at 0.
     */
    private class CompatShapeState {
        public int shape;
        public int strokeWidth;
        public int strokeColor;
        public int dashWidth;
        public int dashGap;
        public int solidColor;
        public float radiusTopLeft;
        public float radiusTopRight;
        public float radiusBottomLeft;
        public float radiusBottomRight;
        public int width;
        public int height;
        public int gradientType;
        public float gradientRadius;
        public float centerX;
        public float centerY;

        private void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
            this.radiusTopLeft = topLeft;
            this.radiusTopRight = topRight;
            this.radiusBottomLeft = bottomLeft;
            this.radiusBottomRight = bottomRight;
        }
    }

}
