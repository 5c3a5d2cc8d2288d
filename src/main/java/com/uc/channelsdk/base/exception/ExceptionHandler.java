/*
 * Routes caught throwables by severity (silent, harmless or fatal) to one static delegate
 * installed through setExceptionHandlerDelegate; while none is set, each level falls back to
 * Logcat at debug, info and error priority respectively.
 */
package com.uc.channelsdk.base.exception;

import android.util.Log;

/**
 * 异常统一处理
 */
public class ExceptionHandler {

    /**
     * Shared by all three process methods; setting it again replaces the old delegate, and setting
     * null restores the Logcat fallback.
     */
    private static IExceptionHandler sDelegate;

    public static void setExceptionHandlerDelegate(IExceptionHandler delegate) {
        sDelegate = delegate;
    }

    /**
     * 不影响主要功能，功能可能不符合预期
     */
    public static final void processSilentException(Throwable e) {
        if (sDelegate != null) {
            sDelegate.processSilentException(e);
        } else {
            Log.d("ExceptionHandler", "processSilentException: ", e);
        }
    }

    /**
     * 有影响，但不严重
     */
    public static final void processHarmlessException(Throwable e) {
        if (sDelegate != null) {
            sDelegate.processHarmlessException(e);
        } else {
            Log.i("ExceptionHandler", "processHarmlessException: ", e);
        }
    }

    /**
     * 严重错误，影响核心功能
     */
    public static final void processFatalException(Throwable e) {
        if (sDelegate != null) {
            sDelegate.processFatalException(e);
        } else {
            Log.e("ExceptionHandler", "processFatalException: ", e);
        }
    }

    /**
     * Implementers handle all three levels; each method receives the throwable as passed in.
     */
    public interface IExceptionHandler {

        void processSilentException(Throwable e);
        void processHarmlessException(Throwable e);
        void processFatalException(Throwable e);
    }
}
