/*
 * Handles a tap on a popup menu row by looking up the item at that position in the menu's items,
 * running the item type's Navigator if there is one, then letting the callback decide whether the
 * menu stays open.
 */
package com.selvanix.music.uikit.popupmenu;

import android.view.View;
import android.widget.AdapterView;

class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {

    final PopupMenu popupMenu;

    PopupMenuItemClickListener(PopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PopupMenuItem item = popupMenu.items.get(position);
        if (item != null && item.getMenuItemType() != null && item.getMenuItemType().getNav() != null) {
            // Navigation runs before the callback, so it happens even when the callback keeps the
            // menu open.
            item.getMenuItemType().getNav().navigate();
        }
        if (popupMenu.callback != null) {
            if (!popupMenu.callback.onPopupMenuItemClick(item)) {
                popupMenu.dismissMenu();
            }
        } else {
            popupMenu.dismissMenu();
        }
    }
}
