/*
 * Routes the shell's log output into LogTrack, mapping each level (verbose, debug, info, warn,
 * error) one to one onto the LogTrack call of the same level, with the tag and message unchanged.
 */
package com.sl.whale.navigation;

import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.music.util.logtrack.LogTrack;

/**
 * 直接打印
 */
public class AMShellLogOutputImpl implements AMShellLog.LogOutput {
    @Override
    public void v(String tag, String msg) {
        LogTrack.verbose(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        LogTrack.debug(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        LogTrack.info(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogTrack.warn(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        LogTrack.error(tag, msg);
    }
}
