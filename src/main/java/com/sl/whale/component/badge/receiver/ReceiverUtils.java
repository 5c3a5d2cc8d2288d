/*
 * Reports whether at least one broadcast receiver on the device matches the given intent, by
 * asking the package manager to resolve it with no extra flags.
 */
package com.sl.whale.component.badge.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverUtils {
    public static boolean hasReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        if (receivers != null && receivers.size() > 0) {
            return true;
        }

        return false;
    }
}
