/*
 * Computes and applies a view's alpha from its press and enable state: full opacity normally, and
 * a lower alpha when pressed or disabled, with each case switchable by a flag. The pressed and
 * disabled levels default to 0.7 and can be replaced by theme attributes. The view is held through
 * a WeakReference, so every change is skipped once that reference returns null.
 */
package com.selvanix.music.amui.layout.alpha;

import android.support.annotation.NonNull;
import android.view.View;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.component.util.AttrUtils;

import java.lang.ref.WeakReference;

public class AlphaViewHelper {

    private float normalAlpha;
    private float pressedAlpha;
    private float disabledAlpha;
    private boolean changeAlphaWhenPress;
    private boolean changeAlphaWhenDisable;

    private WeakReference<View> viewRef;

    public AlphaViewHelper(@NonNull View view) {
        normalAlpha = 1f;
        pressedAlpha = 0.7f;
        disabledAlpha = 0.7f;
        changeAlphaWhenPress = true;
        changeAlphaWhenDisable = true;
        viewRef = new WeakReference<>(view);

        float tempPressedAlpha = AttrUtils.getAttrFloatValue(view.getContext(), ComponentResourceIds.AMUIAttr.amui_alpha_pressed);
        // A theme value of 0 is ignored and the level stays 0.7, so a fully transparent level
        // cannot come from the theme.
        if (tempPressedAlpha != 0) {
            pressedAlpha = tempPressedAlpha;
        }

        float tempDisabledAlpha = AttrUtils.getAttrFloatValue(view.getContext(), ComponentResourceIds.AMUIAttr.amui_alpha_disabled);
        if (tempDisabledAlpha != 0) {
            disabledAlpha = tempDisabledAlpha;
        }
    }

    public void onPressStateChanged(View view, boolean pressed) {
        final View refView = viewRef.get();
        if(refView != null) {
            if (view.isEnabled()) {
                // A pressed view dims only if it is also clickable and press dimming is on;
                // otherwise it returns to 1.
                final float alpha = changeAlphaWhenPress && pressed && view.isClickable() ? pressedAlpha : normalAlpha;
                refView.setAlpha(alpha);
            } else {
                // With the disable flag off, a disabled view keeps its alpha as it is.
                if (changeAlphaWhenDisable) {
                    refView.setAlpha(disabledAlpha);
                }
            }
        }
    }

    public void onEnableStateChanged(View view, boolean enabled) {
        final View refView = viewRef.get();
        if(refView != null) {
            final float alpha = changeAlphaWhenDisable ? (enabled ? normalAlpha : disabledAlpha) : normalAlpha;
            // When the caller passes a different view from the referenced one, its enabled state
            // is copied over first.
            if (view != refView) {
                if (refView.isEnabled() != enabled) {
                    refView.setEnabled(enabled);
                }
            }
            refView.setAlpha(alpha);
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;

        final View view = viewRef.get();
        if (view != null) {
            onEnableStateChanged(view, view.isEnabled());
        }
    }
}
