/*
 * A centred, single-line title text that ends long text with an ellipsis and starts at 17 sp. Its
 * setTextSize(int) takes sp, and an int argument picks that overload over TextView's float one;
 * getTextView returns this same view.
 */
package com.selvanix.music.common.service.uiframework.actionbar;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** The title text of an action bar. */
public class ActionTitleView extends AppCompatTextView {

    public ActionTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public TextView getTextView() {
        return this;
    }
}
