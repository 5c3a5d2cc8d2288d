package com.selvanix.music.uibase.ui.actionbar;

/** How a page's action bar sits over its content. */
public class ActionBarHelper {

    public enum ActionBarMode {
        /** The content starts below the action bar. */
        MODE_NORMAL,
        /** The action bar lies over the content. */
        MODE_OVERLAP
    }

    public enum ActionBarUI {
        UI_NORMAL,
        /** Only the overlapping bar, without its own background. */
        UI_ONLY_OVERLAP
    }
}
