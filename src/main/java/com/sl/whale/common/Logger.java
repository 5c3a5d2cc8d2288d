/*
 * Level-based logging contract with a switch to turn output on or off; AndroidLogger backs it with
 * android.util.Log.
 */
package com.sl.whale.common;

public interface Logger {
    void setLogEnabled(boolean enabled);

    boolean isLogEnabled();

    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void w(String msg, Throwable throwable);

    void e(String msg);

    void e(String msg, Throwable throwable);
}
