package com.selvanix.music.uikit.base;

/**
 * Dialog fragment base of the share and invite dialogs (see {@link BaseDialogFragment}).
 */
public class b extends BaseDialogFragment {
}
