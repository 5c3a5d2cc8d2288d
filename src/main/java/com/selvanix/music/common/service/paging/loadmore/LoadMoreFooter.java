package com.selvanix.music.common.service.paging.loadmore;

import com.selvanix.music.uikit.LegoBean;

/** The "load more" row's item: its state, and what tapping a failed row does. */
@LegoBean(vhClass = LoadMoreFooterHolderView.class)
public class LoadMoreFooter {
    public FooterState state = FooterState.HIDE;
    public Runnable retry;

    public FooterState getState() {
        return state;
    }
}
