/*
 * Data for one popup menu row, read by PopupMenuItemHolderView to set title, icon, alignment,
 * check mark and enabled state; setChecked is the only writer in this class.
 */
package com.selvanix.music.uikit.popupmenu;

import com.selvanix.music.uikit.base.adapter.checkable.IAdapterDataCheckable;

/**
 * 弹出菜单项
 */
public class PopupMenuItem implements IAdapterDataCheckable {
    private String title;
    private boolean checkable;
    private boolean checked;
    private boolean hasIcon;
    private boolean centered;
    /**
     * Defaults to false, and the holder disables the title and icon of a disabled item.
     */
    private boolean enabled;
    /**
     * May be null; the holder then falls back to the icon of menuItemType.
     */
    private Integer iconId;
    /**
     * Content descriptions for the check mark in each state; null leaves the view's current
     * description.
     */
    private String checkedDescription;
    private String uncheckedDescription;
    /** 菜单项类型 */
    private PopupMenuItemConstant menuItemType;

    public String getTitle() {
        return title;
    }

    public boolean isCheckable() {
        return checkable;
    }
    
    public boolean isCentered() {
        return centered;
    }

    public String getCheckedDescription() {
        return checkedDescription;
    }

    public String getUncheckedDescription() {
        return uncheckedDescription;
    }

    public PopupMenuItemConstant getMenuItemType() {
        return menuItemType;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggle() {
    }

    public boolean hasIcon() {
        return hasIcon;
    }

    public Integer getIconId() {
        return iconId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
