/*
 * Wraps one item view and an id, writing the id onto the view only when the view has none. The
 * visibility and pure-text calls each do nothing while their target view is null. The pure-text
 * and icon views are protected fields.
 */
package com.selvanix.music.uibase.ui.actionbar;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * One item of an action bar: a view with an id. Icon items can switch to show plain text instead of
 * their icon (setPureText...).
 */
public class ActionView {

    protected final View view;
    protected int id;
    protected TextView pureTextView;
    protected View iconView;

    public ActionView(View view) {
        // The id defaults to the view's own id, or NO_ID when the view is null.
        this(view, view != null ? view.getId() : View.NO_ID);
    }

    public ActionView(View view, int id) {
        this.view = view;
        this.id = id;
        // Only a missing id is filled in, so the two can differ: with a view id of 5 and a given
        // id of 7, the view keeps 5 and getId returns 7.
        if (view != null && view.getId() == View.NO_ID && id != View.NO_ID) {
            view.setId(id);
        }
    }

    public View getView() {
        return view;
    }

    public int getId() {
        return id;
    }

    public void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also frees the item's layout space, so its neighbours in the container close up.
     */
    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setIconTextVisibility(boolean visible) {
        if (iconView != null) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPureTextVisibility(boolean visible) {
        if (pureTextView != null) {
            pureTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPureText(CharSequence text) {
        if (pureTextView != null) {
            pureTextView.setText(text);
        }
    }

    /** colorRes: a colour resource. */
    public void setPureTextColor(int colorRes) {
        if (pureTextView != null) {
            // colorRes is resolved through the text view's context, so a raw colour value passed
            // instead of a resource id would not resolve.
            pureTextView.setTextColor(ContextCompat.getColor(pureTextView.getContext(), colorRes));
        }
    }

    /** Text size in sp. */
    public void setPureTextSize(int sp) {
        if (pureTextView != null) {
            // Sizing in sp makes the text follow the user's font-scale setting.
            pureTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
