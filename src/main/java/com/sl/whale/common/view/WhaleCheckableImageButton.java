/*
 * Image button that keeps a checked flag and exposes it in two ways. It becomes the state_checked
 * drawable state, so state-list drawables can follow it, and a delegate reports it to
 * accessibility services and marks the node checkable. setChecked is the only place the flag
 * changes: it refreshes the drawable state, which calls back into onCreateDrawableState, and sends
 * an accessibility event.
 */
package com.sl.whale.common.view;

import android.content.Context;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import com.sl.whale.R;

public class WhaleCheckableImageButton extends AppCompatImageButton implements Checkable {
    /**
     * One-entry state set that is merged into the drawable state while the button is checked.
     */
    private static final int[] DRAWABLE_STATE_CHECKED = new int[]{android.R.attr.state_checked};
    private boolean mChecked;

    public WhaleCheckableImageButton(Context context) {
        this(context, null);
    }

    public WhaleCheckableImageButton(Context context, AttributeSet attrs) {
        // Falls back to the imageButtonStyle theme attribute for default styling.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public WhaleCheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(WhaleCheckableImageButton.this.isChecked());
            }

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(WhaleCheckableImageButton.this.isChecked());
            }
        });
    }

    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so there is no extra redraw or accessibility
        // event.
        if (this.mChecked != checked) {
            this.mChecked = checked;
            this.refreshDrawableState();
            this.sendAccessibilityEvent(2048);
        }

    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public void toggle() {
        this.setChecked(!this.mChecked);
    }

    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for extraSpace plus one slots so mergeDrawableStates has room to
        // append state_checked; without that spare slot the merge would write past the end of the
        // array.
        return this.mChecked ? mergeDrawableStates(super.onCreateDrawableState(extraSpace + DRAWABLE_STATE_CHECKED.length), DRAWABLE_STATE_CHECKED) : super.onCreateDrawableState(extraSpace);
    }
}
