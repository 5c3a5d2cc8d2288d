/*
 * Forwards dialog show and hide events to one static IDialogPageTrack. Until setDialogTracker
 * gives it a non-null tracker, every event is dropped silently.
 */
package com.sl.whale.component.usertrack;

public class DialogPageTrackHelper {

    private static IDialogPageTrack dialogTracker;

    public static void setDialogTracker(IDialogPageTrack tracker) {
        dialogTracker = tracker;
    }

    public static void onDialogShow(Object dialog) {
        if (dialogTracker != null) {
            dialogTracker.pageDialogShow(dialog);
        }
    }

    public static void onDialogHide(Object dialog, Boolean resume) {
        if (dialogTracker != null) {
            dialogTracker.pageDialogHide(dialog, resume);
        }
    }
}
