package com.selvanix.music.uibase.stack;

/** Where a fragment of a page's fragment stack goes (see {@link StackParams}). */
public class StackFragmentParam extends StackParams {
}
