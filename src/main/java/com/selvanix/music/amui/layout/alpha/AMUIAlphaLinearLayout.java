/*
 * A LinearLayout that passes each pressed and enabled change to one AlphaViewHelper after applying
 * it to itself, and the class comment says the helper fades the view. The two public setters
 * switch those fades on or off through the same helper.
 */
package com.selvanix.music.amui.layout.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that fades itself through AlphaViewHelper when pressed or disabled.
 */
public class AMUIAlphaLinearLayout extends LinearLayout {

    private AlphaViewHelper mAlphaViewHelper;

    public AMUIAlphaLinearLayout(Context context) {
        super(context);
    }

    public AMUIAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMUIAlphaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the helper the first time it is needed and keeps it, so no constructor builds it and
     * every later call reaches the same instance.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (mAlphaViewHelper == null) {
            mAlphaViewHelper = new AlphaViewHelper(this);
        }
        return mAlphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The view's own state is updated first, and only then is the new value passed to the
        // helper.
        super.setPressed(pressed);
        getAlphaViewHelper().onPressStateChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnableStateChanged(this, enabled);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
}
