/*
 * Renders one row of the default popup list. initView caches the text label and the icon, and
 * bindData fills them from an IPopupAdapterData item, marking the selected row with a visible icon
 * and a highlight color.
 */
package com.selvanix.music.uikit.popupdialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.uikit.base.adapter.IAdapterData;
import com.selvanix.music.uikit.iconfont.IconTextView;
import com.selvanix.music.util.ViewFinder;

/**
 * 默认的弹出列表项样式
 */
public class DefaultListHolderView extends PopupListHolderView {

    private TextView mTextView;
    private IconTextView mIconTextView;

    public DefaultListHolderView(Context context) {
        super(context, ComponentResourceIds.ComponentLayoutIds.popup_dialog_default_list_item);
    }

    @Override
    public void initView(View view) {
        mTextView = ViewFinder.findTextView(view, ComponentResourceIds.ComponentViewIds.popup_list_item_text);
        mIconTextView = (IconTextView) ViewFinder.findView(view, ComponentResourceIds.ComponentViewIds.popup_list_item_icon);
    }

    @Override
    public void bindData(IAdapterData data, int position) {
        // Items that are not IPopupAdapterData leave the row untouched, so a reused row keeps
        // whatever it showed before.
        if (data != null && data instanceof IPopupAdapterData) {
            IPopupAdapterData listPopupData = (IPopupAdapterData) data;
            mTextView.setText(listPopupData.getItemText());

            // mIsSelected comes from the superclass. The selected row shows the icon and paints
            // both icon and text with tt_c0_a80, while other rows hide the icon and use tt_c2_a80.
            if (mIsSelected) {
                mIconTextView.setVisibility(View.VISIBLE);
                mIconTextView.setTextColor(getResources().getColor(ComponentResourceIds.ComponentColorIds.tt_c0_a80));
                mTextView.setTextColor(getResources().getColor(ComponentResourceIds.ComponentColorIds.tt_c0_a80));
            } else {
                mIconTextView.setVisibility(View.GONE);
                mTextView.setTextColor(getResources().getColor(ComponentResourceIds.ComponentColorIds.tt_c2_a80));
            }
        }
    }
}
