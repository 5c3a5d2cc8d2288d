package com.selvanix.music.uikit.popupdialog;

/**
 * What a popup dialog shows: a list of items, or a custom view.
 */
public enum PopupStyle {
    LIST,
    CUSTOM
}
