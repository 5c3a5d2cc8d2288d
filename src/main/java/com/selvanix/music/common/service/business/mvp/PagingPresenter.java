/*
 * Keeps the paging state of a list view: the page shown, the page asked for, the total pages and
 * the items gathered so far. loadFirstPage and loadNextPage set the requested page and call the
 * subclass's load, which builds a BasePagingSubscriber and passes it with its observable to
 * executePagingRequest. The subscriber folds the answer into the items and tells the view which
 * state to show.
 */
package com.selvanix.music.common.service.business.mvp;

import com.selvanix.music.uibase.mvp.IView;
import com.selvanix.music.util.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a list page by page (pages count from 1) for its view. One load runs at a time; page 1
 * replaces the items, later pages add to them; once the last page (the entity's total) is in, the
 * view hears allPagesLoaded.
 */
public abstract class PagingPresenter<T, V extends IPageDataLoadingView> {

    private boolean mIsLoading;
    private int mCurrentPage;
    private int mRequestPage;
    /**
     * Starts at the largest int so that hasMorePages is true before any page arrives;
     * loadFirstPage resets it for the same reason.
     */
    private int mTotalPages = Integer.MAX_VALUE;
    private final List<T> mItems = new ArrayList<>();
    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /** Requests the page; the result goes to the subscriber given to executePagingRequest. */
    public abstract void load(boolean isForceRefresh, int page);

    @SuppressWarnings("unchecked")
    public void bindView(IView view) {
        mView = (V) view;
    }

    public V getBindView() {
        return mView;
    }

    public void unbindView() {
        mView = null;
        // Clearing disposes the running requests but leaves the container usable for later binds.
        mDisposables.clear();
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean hasMorePages() {
        return mCurrentPage < mTotalPages;
    }

    public void loadFirstPage() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mRequestPage = 1;
        mTotalPages = Integer.MAX_VALUE;
        if (mView != null) {
            mView.showLoading();
        }
        load(true, 1);
    }

    public void loadNextPage() {
        if (mIsLoading || !hasMorePages()) {
            return;
        }
        mIsLoading = true;
        // Example: with page 2 shown, page 3 is asked for; mCurrentPage advances only when the
        // answer arrives.
        mRequestPage = mCurrentPage + 1;
        if (mView != null) {
            mView.showNextPageLoading();
        }
        load(false, mRequestPage);
    }

    protected <R> void executePagingRequest(Observable<R> observable, BasePagingSubscriber<R> subscriber) {
        // The subscription joins mDisposables, so unbindView can stop it.
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    /** Turns a response into a page and hands it to the view. */
    public abstract class BasePagingSubscriber<R> extends DisposableObserver<R> {

        /**
         * Read when the subscriber is built, so it must be created inside load, after
         * loadFirstPage or loadNextPage has set mRequestPage; a value of 0 or less is taken as
         * page 1.
         */
        private final int page = mRequestPage <= 0 ? 1 : mRequestPage;

        public abstract PagingEntity<T> transformPagingEntity(Object data);

        @Override
        @SuppressWarnings("unchecked")
        public void onNext(R r) {
            PagingEntity<T> entity = transformPagingEntity(r);
            // Loading ends before the null check, so a failed transform still frees the presenter
            // for another load.
            mIsLoading = false;
            if (entity == null) {
                unknownError(null);
                return;
            }
            if (page == 1) {
                mItems.clear();
            }
            mItems.addAll(entity.getData());
            // Example: a total of 3 with page 3 in makes hasMorePages false, so the view hears
            // allPagesLoaded below; a total of 0 or 1 ends paging after page 1.
            mCurrentPage = page;
            mTotalPages = entity.getTotalPages();
            V view = mView;
            if (view == null) {
                return;
            }
            // The view gets a copy, so it cannot change the presenter's list.
            view.setData(new ArrayList<>(mItems));
            if (page == 1) {
                if (mItems.isEmpty()) {
                    view.showNoData();
                } else {
                    view.showSuccess();
                }
            } else {
                view.showNextPageSuccess();
            }
            if (!hasMorePages()) {
                view.allPagesLoaded();
            }
        }

        @Override
        public void onError(Throwable e) {
            mIsLoading = false;
            unknownError(e);
        }

        @Override
        public void onComplete() {
        }

        /** Shows the failure: over the whole list for page 1, in the footer for later pages. */
        public void unknownError(Throwable throwable) {
            V view = mView;
            if (view == null) {
                return;
            }
            if (page == 1) {
                view.showNetWorkError();
            } else if (NetworkUtil2.isNoNetwork()) {
                view.showNextPageNoNetWork();
            } else {
                view.showNextPageNetWorkError();
            }
        }
    }
}
