/*
 * Checks whether permissions are granted, using the app context from ContextUtil when none is
 * given.
 */
package com.selvanix.music.common.service.business.easypermission2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.selvanix.music.util.ContextUtil;

/** Permission checks. */
public class EasyPermissions {

    /** True when every permission is granted (an empty list counts as granted). */
    public static boolean hasPermissions(Context context, String... perms) {
        Context c = context != null ? context : ContextUtil.getContext();
        if (perms == null) {
            return true;
        }
        for (String p : perms) {
            // With no context at all, any permission to check counts as denied, but an empty or
            // null array still returns true.
            if (c == null || ContextCompat.checkSelfPermission(c, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
