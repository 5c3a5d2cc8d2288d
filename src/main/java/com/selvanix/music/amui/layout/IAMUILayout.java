/*
 * Contract for views whose shape, border, size limits and background colors are driven by
 * AMUIBaseLayout; the constants name which side keeps square corners.
 */
package com.selvanix.music.amui.layout;

/**
 * A layout with rounded corners, a border, size limits and state colors (see AMUIBaseLayout).
 */
public interface IAMUILayout {
    /**
     * Values for setHideRadiusSide: the two corners on the named side get radius 0 in the
     * background drawable. NONE, or any value not listed, keeps all four corners rounded.
     */
    int HIDE_RADIUS_SIDE_NONE = 0;
    int HIDE_RADIUS_SIDE_TOP = 1;
    int HIDE_RADIUS_SIDE_RIGHT = 2;
    int HIDE_RADIUS_SIDE_BOTTOM = 3;
    int HIDE_RADIUS_SIDE_LEFT = 4;

    boolean setWidthLimit(int widthLimit);

    boolean setHeightLimit(int heightLimit);

    void setRadius(int radius);

    void setRadius(int topRadius, int bottomRadius);

    int getRadius();

    void setOutlineInset(int left, int top, int right, int bottom);

    void setBorderColor(int borderColor);

    void setBorderWidth(int borderWidth);

    void setHideRadiusSide(int hideRadiusSide);

    int getHideRadiusSide();

    void setOutlineExcludePadding(boolean outlineExcludePadding);

    void setEnable(boolean enable);

    void setBgColorValue(int color);

    void setBgColorRes(int colorRes);

    void setEnableBgColorValue(int color);

    void setDisableBgColorValue(int color);

    void setEnableBgColorRes(int colorRes);

    void setDisableBgColorRes(int colorRes);
}
