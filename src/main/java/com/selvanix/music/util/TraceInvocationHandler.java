/*
 * Dynamic-proxy handler that forwards every call to target. For methods marked @Trace, it first
 * records the method name, and optionally a timestamp, in a bounded queue whose contents toString
 * returns.
 */
package com.selvanix.music.util;

import android.os.SystemClock;

import com.selvanix.music.annotation.Trace;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TraceInvocationHandler implements InvocationHandler {

    private Object target;
    private ConcurrentLinkedQueue<String> traceLog;
    private long lastTraceTime;
    private int maxTraceSize;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // The check sees the Method the proxy dispatched, which is the interface method, so @Trace
        // must be declared there.
        if (method.isAnnotationPresent(Trace.class)) {
            addTrace(method.getName());
            if (method.getAnnotation(Trace.class).withTimestamp()) {
                addTrace(String.valueOf(System.currentTimeMillis()));
            }
        }

        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception instead of the reflective wrapper; other
            // reflective failures become a RuntimeException.
            throw e.getTargetException();
        } catch (Exception e) {
            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return traceLog.toString();
    }

    private void addTrace(String traceString) {
        traceLog.add(traceString);
        lastTraceTime = SystemClock.uptimeMillis();

        // Drops one oldest entry per add; with maxTraceSize 3, a fourth entry removes the first,
        // keeping three.
        if (traceLog.size() > maxTraceSize) {
            traceLog.remove();
        }
    }

    public void recordTrace(String traceString) {
        addTrace(traceString);
    }
}
