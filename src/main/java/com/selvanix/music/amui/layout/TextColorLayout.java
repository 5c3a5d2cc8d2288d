/*
 * Colors a wrapped TextView's text from a small state value kept by the base layout: normal,
 * enabled, disabled, selected or unselected. The constructor reads five amui color attributes plus
 * android:textColor, keeps both the resource id and the resolved color for each, and paints the
 * color for the current enable state. setSelected and setEnable change the state and repaint,
 * while the resource setters only store ids that take effect on the next repaint. Each state
 * prefers its resource id, resolved through SkinColorHelper, then its literal color, then the
 * normal color.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.skin.helper.SkinColorHelper;

public class TextColorLayout extends AMUIBaseLayout implements IAMTextLayout {

    /**
     * Resource ids take priority over the resolved ints below because they are re-resolved through
     * SkinColorHelper each time they are painted; 0 means unset.
     */
    private int textColorRes;
    private int selectedTextColorRes;
    private int unSelectedTextColorRes;
    private int enableTextColorRes;
    private int disableTextColorRes;

    private int textColor;
    private int selectedTextColor;
    private int unSelectedTextColor;
    private int enableTextColor;
    private int disableTextColor;

    public TextColorLayout(Context context, AttributeSet attrs, int defStyleAttr,View view) {
        super(context, attrs, defStyleAttr,view);
        textColorRes = 0;
        selectedTextColorRes = 0;
        unSelectedTextColorRes = 0;
        enableTextColorRes = 0;
        disableTextColorRes = 0;
        textColor = 0;
        selectedTextColor = 0;
        unSelectedTextColor = 0;
        enableTextColor = 0;
        disableTextColor = 0;

        // With neither attrs nor a default style there is nothing to read, so every color stays 0
        // and nothing is painted here.
        if (attrs != null || defStyleAttr != 0) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ComponentResourceIds.Styleable.AMUILayout,
                    defStyleAttr, 0);
            int indexCount = ta.getIndexCount();

            for (int i = 0; i < indexCount; i++) {
                int attr = ta.getIndex(i);

                if (attr == ComponentResourceIds.Styleable.AMUILayout_amui_textColor) {
                    textColorRes = ta.getResourceId(attr, 0);
                    // A literal color such as #FF0000 gives resource id 0 and fills only the int;
                    // a @color reference fills both.
                    textColor = ta.getColor(attr, textColor);
                } else if (attr == ComponentResourceIds.Styleable.AMUILayout_amui_selectedTextColor) {
                    selectedTextColorRes = ta.getResourceId(attr, 0);
                    selectedTextColor = ta.getColor(attr, selectedTextColor);
                } else if (attr == ComponentResourceIds.Styleable.AMUILayout_amui_unSelectedTextColor) {
                    unSelectedTextColorRes = ta.getResourceId(attr, 0);
                    unSelectedTextColor = ta.getColor(attr, unSelectedTextColor);
                } else if (attr == ComponentResourceIds.Styleable.AMUILayout_amui_enableTextColor) {
                    enableTextColorRes = ta.getResourceId(attr, 0);
                    enableTextColor = ta.getColor(attr, enableTextColor);
                } else if (attr == ComponentResourceIds.Styleable.AMUILayout_amui_disableTextColor) {
                    disableTextColorRes = ta.getResourceId(attr, 0);
                    disableTextColor = ta.getColor(attr, disableTextColor);
                }
            }

            // Checked after the loop so that android:textColor replaces amui_textColor when both
            // are set.
            if(ta.hasValue(ComponentResourceIds.Styleable.AMUILayout_android_textColor)) {
                textColorRes = ta.getResourceId(ComponentResourceIds.Styleable.AMUILayout_android_textColor, 0);
                textColor = ta.getColor(ComponentResourceIds.Styleable.AMUILayout_android_textColor, textColor);
            }

            // Paints from the base layout's state as it stands at construction, so only the
            // normal, enabled or disabled colors can apply here.
            applyEnableColor(state);

            ta.recycle();
        }
    }

    /**
     * Like the other four setters, this only stores the id. Nothing is repainted until
     * setSelected, setEnable or applyCurrentColor runs, and the resolved int read earlier stays as
     * the fallback.
     */
    @Override
    public void setTextColor(@ColorRes int value) {
        textColorRes = value;
    }

    @Override
    public void setSelectedTextColorValue(@ColorRes int value) {
        selectedTextColorRes = value;
    }

    @Override
    public void setUnSelectedTextColorValue(@ColorRes int value) {
        unSelectedTextColorRes = value;
    }

    @Override
    public void setEnableTextColorValue(@ColorRes int value) {
        enableTextColorRes = value;
    }

    @Override
    public void setDisableTextColorValue(@ColorRes int value) {
        disableTextColorRes = value;
    }

    // state values: -1 normal, 0 enabled, 1 disabled, 2 selected, 3 unselected
    @Override
    public void setSelected(boolean isSelected) {
        // Replaces whatever state was held, so applyCurrentColor then uses the selection colors.
        state = isSelected ? 2 : 3;
        applyStateColor(state);
    }

    /**
     * Example: with selectedTextColorRes 0 and selectedTextColor 0xFFFF0000, state 2 paints red
     * directly; with both 0 it falls back to the normal color. Any other state is ignored here.
     */
    private void applyStateColor(final int state) {
        if (state == 2) {
            if (selectedTextColorRes != 0) {
                setViewColorRes(selectedTextColorRes);
            } else if(selectedTextColor != 0) {
                setViewColor(selectedTextColor);
            } else {
                applyDefaultColor();
            }
        } else if (state == 3) {
            if (unSelectedTextColorRes != 0) {
                setViewColorRes(unSelectedTextColorRes);
            } else if(unSelectedTextColor != 0) {
                setViewColor(unSelectedTextColor);
            } else {
                applyDefaultColor();
            }
        }
    }

    @Override
    public void setEnable(boolean isEnable) {
        super.setEnable(isEnable);

        // state is read after super.setEnable, so any change the base makes to it decides which
        // color is chosen.
        applyEnableColor(state);
    }

    private void applyEnableColor(final int state) {
        if (state == -1) {
            applyDefaultColor();
        } else if (state == 0) {
            if (enableTextColorRes != 0) {
                setViewColorRes(enableTextColorRes);
            } else if(enableTextColor != 0) {
                setViewColor(enableTextColor);
            } else {
                applyDefaultColor();
            }
        } else if (state == 1) {
            if (disableTextColorRes != 0) {
                setViewColorRes(disableTextColorRes);
            } else if(disableTextColor != 0) {
                setViewColor(disableTextColor);
            } else {
                applyDefaultColor();
            }
        }
    }

    /**
     * Repaints only from resource ids, re-resolving them through SkinColorHelper. A state whose id
     * is 0 leaves the current text color untouched instead of falling back to literal colors or
     * the normal color.
     */
    @Override
    public void applyCurrentColor() {
        if (state == -1) {
            if(textColorRes != 0) {
                setViewColorRes(textColorRes);
            }
        } else if (state == 0) {
            if(enableTextColorRes != 0) {
                setViewColorRes(enableTextColorRes);
            }
        } else if (state == 1) {
            if(disableTextColorRes != 0) {
                setViewColorRes(disableTextColorRes);
            }
        } else if (state == 2) {
            if(selectedTextColorRes != 0) {
                setViewColorRes(selectedTextColorRes);
            }
        } else if (state == 3) {
            if(unSelectedTextColorRes != 0) {
                setViewColorRes(unSelectedTextColorRes);
            }
        }
    }

    /**
     * If textColorRes and textColor are both 0, setViewColor ignores the 0 and the text keeps its
     * color.
     */
    private void applyDefaultColor() {
        //skin
        setViewColor(textColorRes != 0 ? SkinColorHelper.getColor(textColorRes) :
                textColor);
    }

    /**
     * Does nothing when the referenced view is null, is not a TextView, or the id is 0.
     */
    private void setViewColorRes(@ColorRes int colorRes) {
        final View view = viewRef.get();
        if (view != null && (view instanceof TextView) && colorRes != 0) {
                ((TextView) view).setTextColor(SkinColorHelper.getColor(colorRes));
        }
    }

    /**
     * A color int of 0, which is fully transparent black, is treated as unset and never applied.
     */
    private void setViewColor(@ColorInt int color) {
        final View view = viewRef.get();
        if (view != null && (view instanceof TextView) && color != 0) {
            ((TextView) view).setTextColor(color);
        }
    }
}
