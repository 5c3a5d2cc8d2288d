package com.selvanix.music.amui.layout;

/**
 * Text colors of a view by state: normal, selected, unselected, enabled, disabled.
 */
public interface IAMTextLayout {
    void setTextColor(int colorRes);

    void setSelectedTextColorValue(int colorRes);

    void setUnSelectedTextColorValue(int colorRes);

    void setEnableTextColorValue(int colorRes);

    void setDisableTextColorValue(int colorRes);

    void setSelected(boolean selected);

    void setEnable(boolean enable);

    void applyCurrentColor();
}
