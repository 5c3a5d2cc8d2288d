/*
 * Receives the dialog show and hide events forwarded by DialogPageTrackHelper.
 */
package com.sl.whale.component.usertrack;

public interface IDialogPageTrack {
    void pageDialogShow(Object dialog);
    void pageDialogHide(Object dialog, Boolean resume);
}
