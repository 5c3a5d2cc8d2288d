package com.selvanix.music.analytics;

/** Sends page appear/disappear tracks to the installed {@link IPageTrack}. */
public class PageTrack {

    private static volatile IPageTrack sTracker;
    private static Object sAppearedPage;

    public static void init(IPageTrack tracker) {
        sTracker = tracker;
    }

    /** A page became visible; a page still marked visible is first reported as gone. */
    public static synchronized void pageAppear(Object page) {
        IPageTrack tracker = sTracker;
        if (tracker == null || page == null) {
            return;
        }
        if (sAppearedPage != null && sAppearedPage != page) {
            tracker.pageDisappear(sAppearedPage);
        }
        sAppearedPage = page;
        tracker.pageAppear(page);
    }

    public static synchronized void pageDisappear(Object page) {
        IPageTrack tracker = sTracker;
        if (tracker == null || page == null) {
            return;
        }
        if (sAppearedPage == page) {
            sAppearedPage = null;
        }
        tracker.pageDisappear(page);
    }
}
