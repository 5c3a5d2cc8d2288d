// Stand-in for UT analytics (com.ut.mini, Alibaba-internal, not served): the app's UT settings.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    boolean isUTLogEnable();

    IUTRequestAuthentication getUTRequestAuthInstance();

    String getUTAppVersion();

    String getUTChannel();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isUTCrashHandlerDisable();

    boolean isAliyunOsSystem();
}
