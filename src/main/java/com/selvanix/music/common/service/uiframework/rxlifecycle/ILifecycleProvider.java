package com.selvanix.music.common.service.uiframework.rxlifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/** Ties Rx streams to a page's lifecycle. */
public interface ILifecycleProvider {
    /** Ends the stream when the page reaches the event. */
    <T> ObservableTransformer<T, T> bindUntilEvent(IContextLifecycle event);

    /** Ends the stream at the page's default end event. */
    <T> ObservableTransformer<T, T> bindDefault();

    /** Subscribes to the observable once the page reaches the event. */
    void executeWhen(Observable<?> observable, IContextLifecycle event);
}
