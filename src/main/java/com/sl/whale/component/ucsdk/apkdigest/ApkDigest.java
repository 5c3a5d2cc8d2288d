/*
 * Reads the channel string from the APK file the running app was installed from. One method throws
 * on I/O errors, and the other turns any exception into an empty string.
 */
package com.sl.whale.component.ucsdk.apkdigest;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sl.whale.component.ucsdk.channel.ApkChannelReader;

import java.io.File;
import java.io.IOException;

public final class ApkDigest {

    public static String digestOrEmpty(Context context) {
        String t = "";
        try {
            t = digest(context);
        } catch (Exception ignored) {
            // ignore, just return ""
        }
        return t;
    }

    /**
     * Synchronized on the class, so concurrent callers read the APK one at a time.
     */
    public synchronized static String digest(Context context) throws IOException {
        ApplicationInfo ai = context.getApplicationInfo();
        File apkFile = new File(ai.sourceDir);
        return ApkChannelReader.readChannel(apkFile);
    }

}
