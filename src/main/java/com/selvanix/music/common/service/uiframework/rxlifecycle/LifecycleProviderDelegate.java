/*
 * Binds Rx streams to lifecycle events from a stream the caller passes in, matching events by
 * identity, which for the enum constants means the same constant. bindUntilEvent cuts a stream off
 * at an event, and executeWhen starts another observable there.
 */
package com.selvanix.music.common.service.uiframework.rxlifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;

/** Implements {@link ILifecycleProvider} over a stream of the page's lifecycle events. */
public class LifecycleProviderDelegate {

    public <T> ObservableTransformer<T, T> bindUntilEvent(final Observable<IContextLifecycle> lifecycle,
                                                          final IContextLifecycle event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // takeUntil completes the downstream and disposes the upstream on the first
                // matching event; if that event never comes, the stream runs on.
                return upstream.takeUntil(lifecycle.filter(new Predicate<IContextLifecycle>() {
                    @Override
                    public boolean test(IContextLifecycle e) {
                        return e == event;
                    }
                }));
            }
        };
    }

    public void executeWhen(Observable<IContextLifecycle> lifecycle, final Observable<?> observable,
                            final IContextLifecycle event) {
        // take(1) stops listening after the first match, so the observable is subscribed at most
        // once, and its items and errors are dropped.
        lifecycle.filter(new Predicate<IContextLifecycle>() {
            @Override
            public boolean test(IContextLifecycle e) {
                return e == event;
            }
        }).take(1).subscribe(new Consumer<IContextLifecycle>() {
            @Override
            public void accept(IContextLifecycle e) {
                observable.subscribe(Functions.emptyConsumer(), Functions.<Throwable>emptyConsumer());
            }
        });
    }
}
