package com.taobao.monitor.impl.data.newvisible;

/**
 * Shows APM messages on screen.
 */
public interface IConsole {
    void showInfo(String value);
}
