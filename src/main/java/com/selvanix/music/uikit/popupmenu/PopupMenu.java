/*
 * Holds the state of a popup context menu: item view widths and row height read once from
 * resources, the items, the callback and the popup window. PopupMenuItemClickListener reads items
 * and callback from here and closes the menu through dismissMenu.
 */
package com.selvanix.music.uikit.popupmenu;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.util.ContextUtil;

import java.util.List;

/**
 * 通用PopupWindow上的ContextMenu类.
 */
public class PopupMenu {

    /**
     * 菜单项布局里一些View的width
     */
    private static final int titleViewWidth = ContextUtil.getContext().getResources().getDimensionPixelSize(
            ComponentResourceIds.ComponentDimenIds.popup_menu_listview_item_title_view_width);
    /**
     * These sizes are read when the class loads, so ContextUtil must already hold a context by
     * then.
     */
    private static final int iconViewWidth = ContextUtil.getContext().getResources().getDimensionPixelSize(
            ComponentResourceIds.ComponentDimenIds.popup_menu_listview_item_icon_view_width);
    private static final int checkViewWidth = ContextUtil.getContext().getResources().getDimensionPixelSize(
            ComponentResourceIds.ComponentDimenIds.popup_menu_listview_item_check_view_width);

    public static final int itemHeight = ContextUtil.getContext().getResources().getDimensionPixelSize(
            ComponentResourceIds.ComponentDimenIds.popup_menu_listview_item_height);

    ListView listView;
    private int maxHeight;
    private PopupWindow popupWindow;
    PopupMenuCallback callback;
    List<PopupMenuItem> items;

    public int getMaxHeight() {
        // A positive maxHeight wins, otherwise the height of 7.5 rows, e.g. 48px rows give 360px.
        return maxHeight > 0 ? maxHeight : (int) (itemHeight * 7.5f);
    }

    public void dismissMenu() {
        // popupWindow must be assigned before this is called.
        popupWindow.dismiss();
    }

    public interface PopupMenuCallback {
        /**
         * Returning false closes the menu after the click; returning true keeps it open.
         */
        public boolean onPopupMenuItemClick(PopupMenuItem item);

        /**
         * 是否使用窄宽度的菜单项
         * @return
         */
        public boolean isShortWidthItem();

        public boolean onPopupMenuItemCheckState(PopupMenuItem item,boolean checked);
    }
}
