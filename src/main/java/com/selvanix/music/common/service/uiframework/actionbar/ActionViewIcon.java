package com.selvanix.music.common.service.uiframework.actionbar;

import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.selvanix.music.uibase.ui.actionbar.ActionView;
import com.selvanix.music.uikit.iconfont.IconTextTextView;
import com.selvanix.music.util.DensityUtil;

/** An action bar item showing an icon glyph (a string resource of the icon font), or plain text. */
public class ActionViewIcon extends ActionView {

    /** The item's view: the icon followed by its (normally hidden) plain text. */
    public IconTextTextView avIcon;

    public ActionViewIcon(LayoutInflater inflater, int id, int iconStringRes) {
        this(new IconTextTextView(inflater.getContext()), id, iconStringRes);
    }

    private ActionViewIcon(IconTextTextView view, int id, int iconStringRes) {
        super(view, id);
        avIcon = view;
        iconView = view.getIconTextView();
        pureTextView = view.getTextView();
        pureTextView.setVisibility(View.GONE);
        view.getIconTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = DensityUtil.dp2px(12f);
        view.setPadding(pad, 0, pad, 0);
        view.setMinimumWidth(DensityUtil.dp2px(44f));
        if (iconStringRes != 0) {
            setIconText(iconStringRes);
        }
    }

    /** An empty item with this id; its icon or text is set afterwards. */
    public static ActionViewIcon buildActionView(LayoutInflater inflater, int id) {
        return new ActionViewIcon(inflater, id, 0);
    }

    public void setIconText(int iconStringRes) {
        avIcon.getIconTextView().setText(iconStringRes);
    }

    public void setIconText(CharSequence icon) {
        avIcon.getIconTextView().setText(icon);
    }

    /** colorRes: a colour resource. */
    public void setIconTextColor(int colorRes) {
        avIcon.setIconTextColor(ContextCompat.getColor(avIcon.getContext(), colorRes));
    }
}
