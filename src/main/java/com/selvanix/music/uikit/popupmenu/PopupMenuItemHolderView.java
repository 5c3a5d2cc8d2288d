/*
 * Renders one popup menu row for a PopupMenuItem and reports taps on its check mark. initView
 * caches the title, icon, check and bottom line views once, bindData fills them on each bind, and
 * onCheckState lets the checkable base class update the check image. Taps on the check image go to
 * the Callback set through setCallback, which is read at click time.
 */
package com.selvanix.music.uikit.popupmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.uikit.base.adapter.IAdapterData;
import com.selvanix.music.uikit.base.adapter.checkable.BaseMultiCheckHolderView;
import com.selvanix.music.uikit.iconfont.IconTextView;
import com.selvanix.music.util.ViewFinder;

public class PopupMenuItemHolderView extends BaseMultiCheckHolderView {

    /**
     * Item of the last bind, replaced on every bindData.
     */
    private PopupMenuItem mPopupMenuItem;
    private TextView mTvPopupMenuTitle;
    private IconTextView mImgPopupMenuIcon;
    private ImageView mImgPopupMenuCheck;
    private View mPopupMenuBottomLine;
    private Callback mCallback;

    public PopupMenuItemHolderView(Context context) {
        super(context, ComponentResourceIds.ComponentLayoutIds.popup_menu_list_item);
    }

    @Override
    protected void onCheckState(boolean check) {
        // The check image shows its state through the selected flag, the same flag bindData sets.
        mImgPopupMenuCheck.setSelected(check);
    }

    @Override
    protected void onCheckMode(boolean check) {
    }

    @Override
    public void initView(View view) {
        mTvPopupMenuTitle = ViewFinder.findViewAs(view, ComponentResourceIds.ComponentViewIds.popup_menu_title, TextView.class);
        mImgPopupMenuIcon = ViewFinder.findViewAs(view, ComponentResourceIds.ComponentViewIds.popup_menu_icon, IconTextView.class);
        mImgPopupMenuCheck = ViewFinder.findViewAs(view, ComponentResourceIds.ComponentViewIds.popup_menu_check, ImageView.class);
        mPopupMenuBottomLine = ViewFinder.findViewAs(view, ComponentResourceIds.ComponentViewIds.popup_menu_bottom_line, View.class);
    }

    @Override
    public void bindData(final IAdapterData data, final int position) {
        if (data == null) {
            return;
        }

        // Any IAdapterData that is not a PopupMenuItem throws ClassCastException here.
        mPopupMenuItem = (PopupMenuItem) data;

        // An empty or null title clears the text, so a reused row does not keep an old label.
        if (!TextUtils.isEmpty(mPopupMenuItem.getTitle())) {
            mTvPopupMenuTitle.setText(mPopupMenuItem.getTitle());
        } else {
            mTvPopupMenuTitle.setText("");
        }

        if (mPopupMenuItem.isCentered()) {
            mTvPopupMenuTitle.setGravity(Gravity.CENTER);
        } else {
            mTvPopupMenuTitle.setGravity(Gravity.LEFT);
        }

        // An explicit icon id needs hasIcon. Otherwise the icon is hidden unless the item's
        // menuItemType has a positive icon id, which then shows even when hasIcon is false.
        if (mPopupMenuItem.hasIcon() && mPopupMenuItem.getIconId() != null) {
            mImgPopupMenuIcon.setVisibility(View.VISIBLE);
            mImgPopupMenuIcon.setText(mPopupMenuItem.getIconId().intValue());
        } else {
            mImgPopupMenuIcon.setVisibility(View.GONE);

            if (mPopupMenuItem.getMenuItemType() != null) {
                if (mPopupMenuItem.getMenuItemType().getIconId() > 0) {
                    mImgPopupMenuIcon.setVisibility(View.VISIBLE);
                    mImgPopupMenuIcon.setText(mPopupMenuItem.getMenuItemType().getIconId());
                }
            }
        }

        if (mPopupMenuItem.isCheckable()) {
            mImgPopupMenuCheck.setVisibility(View.VISIBLE);
            mImgPopupMenuCheck.setSelected(mPopupMenuItem.isChecked());
            if (mPopupMenuItem.isChecked()) {
                // A null description leaves the previous one in place, which on a reused row may
                // belong to another item.
                if (mPopupMenuItem.getCheckedDescription() != null) {
                    mImgPopupMenuCheck.setContentDescription(mPopupMenuItem.getCheckedDescription());
                }
            } else {
                if (mPopupMenuItem.getUncheckedDescription() != null) {
                    mImgPopupMenuCheck.setContentDescription(mPopupMenuItem.getUncheckedDescription());
                }
            }
        } else {
            mImgPopupMenuCheck.setVisibility(View.GONE);
        }

        // The bottom divider is always hidden in this row.
        mPopupMenuBottomLine.setVisibility(View.GONE);

        // Enabled state reaches only the title and icon; the check image stays clickable.
        mTvPopupMenuTitle.setEnabled(mPopupMenuItem.isEnabled());
        mImgPopupMenuIcon.setEnabled(mPopupMenuItem.isEnabled());

        // A new listener is set on each bind so it captures this bind's data and position.
        mImgPopupMenuCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onCheckStateClick(data, position, mImgPopupMenuCheck);
                }
            }
        });
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public static interface Callback {
        /**
         * Receives the bound item, its position and the check image view.
         */
        void onCheckStateClick(IAdapterData data, int position, View imgPopupMenuCheck);
    }
}
