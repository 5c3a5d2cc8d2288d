package com.selvanix.music.common.service.business.mvp;

import com.selvanix.music.uibase.mvp.IView;

import java.util.List;

/** A paged list view driven by a {@link PagingPresenter}: the items so far, and the loading state. */
public interface IPageDataLoadingView<T> extends IView {
    /** All items loaded so far. */
    default void setData(List<T> data) {
    }

    void showLoading();

    void showNoData();

    void showSuccess();

    void showNetWorkError();

    void showNextPageLoading();

    void showNextPageNoNetWork();

    void showNextPageNetWorkError();

    void showNextPageSuccess();

    void allPagesLoaded();
}
