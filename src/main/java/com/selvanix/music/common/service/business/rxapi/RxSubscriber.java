package com.selvanix.music.common.service.business.rxapi;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The observer of an API call made through {@link RxApi}: each value goes to {@link #success}, a failure to
 * {@link #onError}. Unless {@link #isHandleCommonErrorEnable()} is turned off, failures are also logged.
 */
public abstract class RxSubscriber<T> implements Observer<T> {
    private static final String TAG = "RxSubscriber";

    private Disposable disposable;

    /** Called with each value the API answers. */
    public abstract void success(T t);

    /** Whether the common error handling (the error log) runs for failures. */
    public boolean isHandleCommonErrorEnable() {
        return true;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    @Override
    public void onError(Throwable throwable) {
        if (isHandleCommonErrorEnable()) {
            Log.w(TAG, "api error: " + throwable);
        }
    }

    @Override
    public void onComplete() {
    }

    /** The subscription, once subscribed. */
    public Disposable getDisposable() {
        return disposable;
    }

    /** Stops receiving results. */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
