/*
 * Decides whether the app holds the phone-state permission and caches the answer in static fields
 * after the first call. On platforms with runtime permissions it looks up checkSelfPermission on
 * the given context's class by reflection, keeps that Method, and invokes it. On older platforms
 * every permission counts as granted. A null context or any reflection failure counts as denied.
 */
package com.uc.channelsdk.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class PermissionChecker {
    /**
     * Set once in the static block: true when the codename is "MNC" or the SDK level is 23 or
     * higher.
     */
    private static boolean MNC_FLAG = false;
    private static final String METHOD_NAME_CHECK_SELF_PERMISSION = "checkSelfPermission";
    /**
     * Resolved from the class of the first non-null context that reaches checkSelfPermission, then
     * reused for every later context.
     */
    private static Method sCHECKSELFPERMISSION_METHOD = null;
    private static boolean sHasPhoneInfoPermission = false;
    /**
     * Once true, hasPhoneInfoPermission never checks again, so a grant or revocation made later in
     * the same process is not seen.
     */
    private static boolean sHasCheckPhoneInfoPermission = false;

    static {
        MNC_FLAG = "MNC".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= 23;
    }

    public static boolean hasPhoneInfoPermission(Context context) {
        if (sHasCheckPhoneInfoPermission) {
            return sHasPhoneInfoPermission;
        }
        sHasPhoneInfoPermission = checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        sHasCheckPhoneInfoPermission = true;
        return sHasPhoneInfoPermission;
    }

    private static boolean isMNC() {
        return MNC_FLAG;
    }

    private static int checkSelfPermission(Context context, String permission) {
        int result = PackageManager.PERMISSION_GRANTED;
        if (isMNC()) {
            if (context == null) {
                // Any value other than PERMISSION_GRANTED reads as denied in
                // hasPhoneInfoPermission.
                result = -1;
            } else {
                try {
                    if (sCHECKSELFPERMISSION_METHOD == null) {
                        sCHECKSELFPERMISSION_METHOD = context.getClass().getMethod(METHOD_NAME_CHECK_SELF_PERMISSION, String.class);
                        sCHECKSELFPERMISSION_METHOD.setAccessible(true);
                    }
                    // The reflective call returns a boxed Integer, which is unboxed into the int
                    // result.
                    result = (Integer) sCHECKSELFPERMISSION_METHOD.invoke(context, permission);
                } catch (Exception e) {
                    Logger.e("ChannelSDK", "checkSelfPermission Error", e);
                    result = -1;
                }
            }
        }
        return result;
    }

}
