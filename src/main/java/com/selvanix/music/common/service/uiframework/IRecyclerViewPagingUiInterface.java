package com.selvanix.music.common.service.uiframework;

import java.util.List;

/** A page with a paged list: its view ids, and what it shows in each loading state. */
public interface IRecyclerViewPagingUiInterface {
    int getRecyclerViewId();

    int getStateViewId();

    void setTotal(int total);

    void appendData(List<Object> data);

    void showLoading();

    void showNoData();

    void showSuccess();

    void showNetWorkError();

    void showNextPageLoading();

    void showNextPageNoNetWork();

    void showNextPageNetWorkError();

    void showNextPageSuccess();

    void allPagesLoaded();

    void showForceRefreshWithNoData();

    void showForceRefreshWithNoNetWork();

    void showForceRefreshWithNetWorkError();

    void resetRefreshViewStatus();
}
