package com.selvanix.music.common.service.paging.loadmore;

/** What the "load more" row at the end of a list shows. */
public enum FooterState {
    /** No row. */
    HIDE,
    LOADING,
    /** The next page failed; tapping the row retries. */
    FAIL,
    /** No more pages. */
    END
}
