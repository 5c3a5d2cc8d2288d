/*
 * Wraps one ActionBarLayout and a replaceable click listener. Items are placed through
 * ActionBarLayout.addActionView, and clickable ones get a click listener that forwards to
 * whichever callback is set when the click happens. Background, alpha, divider, elevation and
 * visibility calls act directly on the bar's views. The background-alpha call works on the
 * drawable currently on the bar, whoever set it.
 */
package com.selvanix.music.uibase.framework;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout;
import com.selvanix.music.uibase.ui.actionbar.ActionView;

/**
 * Controls a page's action bar: adds items (clickable items report to the page's
 * onActionViewClick), and sets its background, alpha, divider and elevation.
 */
public class UiModelActionBarHelper {

    /** Told when a clickable item is clicked. */
    public interface ActionViewClickListener {
        void onActionViewClick(ActionView actionView);
    }

    private final ActionBarLayout actionBar;
    /**
     * Read at click time rather than captured by each item, so setCallback after items are added
     * still takes effect; when it is null, clicks are ignored.
     */
    private ActionViewClickListener callback;
    /**
     * Holds the last drawable passed to the bar by setActionBarBackground.
     */
    private Drawable background;
    /**
     * Cached only for the getter and starts at 1, fully opaque; the container's real alpha is
     * never read back.
     */
    private float leftImgItemAlpha = 1f;

    public UiModelActionBarHelper(ActionBarLayout actionBar, ActionViewClickListener callback) {
        this.actionBar = actionBar;
        this.callback = callback;
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBar;
    }

    public void setCallback(ActionViewClickListener callback) {
        this.callback = callback;
    }

    public void addActionView(final ActionView actionView, ActionBarLayout.ActionContainer container, boolean clickable) {
        // A null item, or one without a view, is skipped: nothing is added and no listener is set.
        if (actionView == null || actionView.getView() == null) {
            return;
        }
        actionBar.addActionView(actionView.getView(), container);
        if (clickable) {
            // This replaces any click listener already on the view.
            actionView.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onActionViewClick(actionView);
                    }
                }
            });
        }
    }

    public void addToContainer(ActionView actionView, ActionBarLayout.ActionContainer container, boolean clickable) {
        addActionView(actionView, container, clickable);
    }

    public void setActionBarBackground(Drawable drawable, int color) {
        // A drawable takes precedence, and the colour is used only when the drawable is null.
        background = drawable != null ? drawable : new ColorDrawable(color);
        actionBar.setBackground(background);
    }

    /** Alpha (0..1) of the bar's background only. */
    public void setActionBarBackgroundAlpha(float alpha) {
        Drawable bg = actionBar.getBackground();
        if (bg != null) {
            // Clamped to 0..1 and then scaled to 0..255, so 0.5 gives round(127.5) = 128, 1.4
            // gives 255 and -1 gives 0. mutate() keeps the change from spreading to other
            // drawables that share the same constant state.
            bg.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public void setActionBarAlpha(float alpha) {
        setActionBarBackgroundAlpha(alpha);
    }

    /** Alpha (0..1) of the whole bar with its items. */
    public void setAlpha(float alpha) {
        // Unlike the background alpha, this value is not clamped; it goes straight to
        // View.setAlpha and also fades the items.
        actionBar.setAlpha(alpha);
    }

    /** Shows a one-pixel divider under the bar in that colour (or drawable). */
    public void setDividerVisiable(Drawable drawable, int color) {
        View divider = actionBar.getDivider();
        // The divider is created GONE by ActionBarLayout, and no method in this class hides it
        // again.
        divider.setBackground(drawable != null ? drawable : new ColorDrawable(color));
        divider.setVisibility(View.VISIBLE);
    }

    public void setActionBarElevation(float elevation) {
        ViewCompat.setElevation(actionBar, elevation);
    }

    public void setElevation(float elevation) {
        setActionBarElevation(elevation);
    }

    public float getLeftImgItemAlpha() {
        return leftImgItemAlpha;
    }

    /** Alpha of the items on the left (the back icon). */
    public void setLeftImgItemAlpha(float alpha) {
        leftImgItemAlpha = alpha;
        // Only the LEFT container is faded, while the centre and right items keep their alpha.
        actionBar.getContainer(ActionBarLayout.ActionContainer.LEFT).setAlpha(alpha);
    }

    public void hide() {
        actionBar.setVisibility(View.GONE);
    }

    public void show() {
        actionBar.setVisibility(View.VISIBLE);
    }
}
