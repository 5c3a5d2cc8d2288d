package com.selvanix.music.analytics;

/** Receives page-view tracks of pages that are not activities (fragments, panels). */
public interface IPageTrack {
    void pageAppear(Object page);

    void pageDisappear(Object page);
}
