/*
 * Makes an action bar item from an ActionTitleView under the fixed id ID, and reads or changes its
 * text and colour. The constructor stores that one view both as titleView and as the inherited
 * pureTextView, so both names refer to the same widget.
 */
package com.selvanix.music.common.service.uiframework.actionbar;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;

import com.selvanix.music.uibase.ui.actionbar.ActionView;

/** The title item of an action bar. */
public class ActionViewTitle extends ActionView {

    /**
     * Every constructor passes this value, so every title item carries this same id.
     */
    public static final int ID = 10001;

    private final ActionTitleView titleView;

    public ActionViewTitle(LayoutInflater inflater, CharSequence title) {
        this(new ActionTitleView(inflater.getContext()), title);
    }

    private ActionViewTitle(ActionTitleView view, CharSequence title) {
        super(view, ID);
        titleView = view;
        pureTextView = view;
        view.setText(title);
    }

    public ActionTitleView getPrimaryTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** colorRes: a colour resource. */
    public void setTitlePrimaryTextColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), colorRes));
    }
}
