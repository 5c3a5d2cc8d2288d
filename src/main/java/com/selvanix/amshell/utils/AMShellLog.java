/*
 * Static debug log that writes through one installed LogOutput. It prints only while enabled is
 * true and an output is set, and otherwise does nothing. Every message goes out at debug level,
 * except e().
 */
package com.selvanix.amshell.utils;

/** AMShell's log, written to an installed {@link LogOutput} while {@link #enabled}. */
public class AMShellLog {

    public static final String TAG = "AMShell";

    public static boolean enabled = false;

    private static LogOutput sOutput;

    public interface LogOutput {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public static void setLogOutput(LogOutput output) {
        sOutput = output;
    }

    public static void log(String msg) {
        // Reads the field once into a local so that a concurrent setLogOutput(null) between the
        // check and the call cannot cause a null dereference.
        LogOutput out = sOutput;
        if (enabled && out != null) {
            out.d(TAG, msg);
        }
    }

    /**
     * A call with only a string resolves to log(String), which does not format, so a lone "%" is
     * printed as it is.
     */
    public static void log(String format, Object... args) {
        logFormat(format, args);
    }

    public static void logFormat(String format, Object... args) {
        if (enabled && sOutput != null) {
            String msg;
            try {
                msg = String.format(format, args);
            } catch (RuntimeException e) {
                msg = format;
            }
            sOutput.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        LogOutput out = sOutput;
        if (enabled && out != null) {
            out.e(TAG, msg);
        }
    }
}
