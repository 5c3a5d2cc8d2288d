package com.selvanix.music.analytics;

/** Receives page-view tracks of pages that are not activities (fragments, panels). */
public interface IPageTrack {
    void pageAppear(Object page);

    void pageDisappear(Object page);

    /** A dialog showed over the page (P6: PageTrackCallbacks overrides it); by default nothing happens. */
    default void dialogShow(Object dialog) {
    }
}
