/*
 * Observer that drops null updates and passes each non-null value to onNonNullChanged, so
 * subclasses need no null check.
 */
package com.sl.whale.common.base;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class NonNullObserver<T> implements Observer<T> {
    @Override
    public void onChanged(@Nullable T t) {
        if (t != null) {
            onNonNullChanged(t);
        }
    }

    public abstract void onNonNullChanged(@NonNull T t);
}
