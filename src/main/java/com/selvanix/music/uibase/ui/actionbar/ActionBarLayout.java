/*
 * A FrameLayout holding three horizontal LinearLayouts (left, centre and right), each full height
 * and content width and placed by layout gravity, plus a one-pixel bottom divider that starts
 * hidden. Items are added to one container chosen by enum, after being detached from any previous
 * parent.
 */
package com.selvanix.music.uibase.ui.actionbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** An action bar: items on the left, a centred title area and items on the right. */
public class ActionBarLayout extends FrameLayout {

    public enum ActionContainer {
        LEFT, CENTER, RIGHT
    }

    private final LinearLayout left;
    private final LinearLayout center;
    private final LinearLayout right;
    private final View divider;

    public ActionBarLayout(Context context) {
        super(context);
        left = container(context, Gravity.START | Gravity.CENTER_VERTICAL);
        center = container(context, Gravity.CENTER);
        right = container(context, Gravity.END | Gravity.CENTER_VERTICAL);
        divider = new View(context);
        divider.setVisibility(GONE);
        // Added after the containers, so the divider draws above them; the height of 1 is in
        // pixels.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private LinearLayout container(Context context, int gravity) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // This centres the children inside each container, while the gravity argument positions
        // the container itself within the bar.
        l.setGravity(Gravity.CENTER_VERTICAL);
        addView(l, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return l;
    }

    public LinearLayout getContainer(ActionContainer which) {
        if (which == ActionContainer.LEFT) {
            return left;
        }
        if (which == ActionContainer.RIGHT) {
            return right;
        }
        // CENTER and null both fall through to the centre container.
        return center;
    }

    public void addActionView(View view, ActionContainer which) {
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; adding an attached view would
        // throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        getContainer(which).addView(view);
    }

    public View getDivider() {
        return divider;
    }
}
